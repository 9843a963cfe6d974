package com.fenlatix.smartcampus.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenlatix.smartcampus.activity.BaseActivity;
import com.fenlatix.smartcampus.activity.LoginActivity;
import com.fenlatix.smartcampus.broadcastreceiver.XSKSystemBroadcastReceiver;
import com.fenlatix.smartcampus.common.MyApplication;
import com.fenlatix.smartcampus.common.NetHelper;
import com.fenlatix.smartcampus.common.RunningTaskUtil;
import com.fenlatix.smartcampus.common.VellezaConfig;

import java.util.ArrayList;

/**
 * 菜单: 注销 (back to the login screen, signed out) and 退出 (closes every screen).
 */
public class MyDialog extends Dialog implements View.OnClickListener {
	private final BaseActivity activity;
	private Button logoutButton;

	public MyDialog(BaseActivity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout menu = new LinearLayout(activity);
		logoutButton = new Button(activity);
		logoutButton.setText("注销");
		logoutButton.setOnClickListener(this);
		menu.addView(logoutButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button exitButton = new Button(activity);
		exitButton.setText("退出");
		exitButton.setOnClickListener(this);
		menu.addView(exitButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		setContentView(menu);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v == logoutButton) {
			MyApplication.chache.clear();
			Intent alarmIntent = new Intent(XSKSystemBroadcastReceiver.receiverName);
			alarmIntent.putExtra("OPTION", 1);
			RunningTaskUtil.cancelAlarm(activity, alarmIntent);
			activity.setMessageServiceEnabled(false);
			NetHelper.cookieStore = null;
			VellezaConfig.putInConfig(activity, "hasLogined", "False");
			VellezaConfig.putInConfig(activity, "cookies", null);
			activity.startActivity(new Intent(activity, LoginActivity.class));
		}
		for (Activity a : new ArrayList<Activity>(MyApplication.activityList))
			a.finish();
		activity.finish();
	}
}
