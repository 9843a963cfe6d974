/*
 * Routes a tap on a home menu tile. The tile's index picks the entry in MainActivity's
 * activityClasses to open, except index 4 on device type 27, which shows a recording dialog
 * instead.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.view.AudioRecordDialog;

class HomeMenuClickListener implements View.OnClickListener {
	final MainActivity activity;
	private final int position;

	HomeMenuClickListener(MainActivity mainActivity, int position)
	  {
	    this.activity = mainActivity;
	    this.position = position;
	  }

	@Override
	public void onClick(View v) {
		if (position == 4) {
			// 设备类型27的第5项为录音
			if (VellezaConfig.CurDeviceType == 27) {
				// The dialog is built once and kept on MainActivity, so later taps reuse it. For
				// example, a screen width of 1080 gives w = 810 and h = 810 * 9 / 8 = 911 after
				// integer division.
				if (activity.audioRecordDialog == null) {
					int w = activity.getScreenWidth() * 3 / 4;
					int h = w * 9 / 8;
					activity.audioRecordDialog = new AudioRecordDialog(
							activity, w, h);
				}
				activity.audioRecordDialog
						.showAtLocation(v, Gravity.CENTER, 0, 0);
			} else {
				Intent intent = new Intent(activity.activity,
						activity.activityClasses[position]);
				activity.activity.openActivity(intent);
			}
		} else {
			Intent intent = new Intent(activity.activity,
					activity.activityClasses[position]);
			activity.activity.openActivity(intent);
		}

	}
}
