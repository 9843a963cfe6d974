/*
 * Splash screen shown full screen. After splashDelayMillis (5000 ms) it opens the login screen
 * through OpenLoginRunnable. If the first entry in MyApplication.activityList is a different
 * activity, it finishes at once instead. onDestroy cancels the pending post.
 */
package com.fenlatix.smartcampus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.MyApplication;

public class RunLoadingActivity extends BaseActivity {

	private final int splashDelayMillis = 5000;
	private Handler splashHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((MyApplication.activityList.get(0) != null)
				&& !(MyApplication.activityList.get(0) instanceof RunLoadingActivity)) {
			finish();
		} else {
			// 设置窗体全屏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.run_loading);
			splashHandler = new Handler();
			// After the delay, OpenLoginRunnable opens the login screen.
			splashHandler.postDelayed(new OpenLoginRunnable(this), splashDelayMillis);
		}
	}

	@Override
	protected void onDestroy() {
		// Left during the splash (Back): the login screen is no longer opened.
		if (splashHandler != null) {
			// A null token removes every pending callback and message on this handler.
			splashHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
