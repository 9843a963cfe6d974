/*
 * Handles a broadcast by reading its integer OPTION extra, and for option 1 makes sure
 * PopMessageService is running. A running service is only logged. Otherwise
 * MessageManager.restartRequested is set and the service is started through an implicit intent
 * that uses a package-based action and a category.
 */
package com.fenlatix.smartcampus.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlatix.smartcampus.common.LogUtil;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.common.RunningTaskUtil;
import com.fenlatix.smartcampus.request.MessageManager;
import com.fenlatix.smartcampus.service.PopMessageService;

/**
 * 用于接收系统广播的广播接收者
 */
public class XSKSystemBroadcastReceiver extends BroadcastReceiver {
	LogUtil.AndroidLogger logger = LogUtil.getLogger(this);

	public static final String receiverName = VellezaConfig.APP_PACKAGE_NAME
			+ ".broadcastReceiver.XSKSystemBroadcastReceiver";

	/**
	 * The broadcast action is the same text as receiverName: the app package name plus a fixed
	 * suffix.
	 */
	public static final String BROADCAST_ACTION = receiverName;

	@Override
	public void onReceive(Context context, Intent intent) {
		logger.debugTagged("XSKSystemBroadcastReceiver",
				"XSKSystemBroadcastReceive接收到广播");
		// An intent without an OPTION extra yields -1, which falls to the default branch and is
		// only logged.
		final int key = intent.getIntExtra("OPTION", -1);
		switch (key) {
		case 1:
			// 检查弹出式消息提示服务是否在运行
			restartPopMessageService(context);
			break;
		default:
			logger.infoTagged("XSKSystemBroadcastReceiver:ERROR", "没有这样的OPTION_CODE:" + key);
			break;
		}
	}

	public void restartPopMessageService(Context context) {
		if (RunningTaskUtil.isServiceRunning(context, PopMessageService.class))
			logger.infoTagged("XSKSystemBroadcastReceiver",
					PopMessageService.class.getSimpleName() + "正在运行...");
		else {
			// The flag is raised before startService is called, so it is already set when the
			// service comes up.
			MessageManager.restartRequested = true;
			Intent serviceIntent = new Intent(VellezaConfig.APP_PACKAGE_NAME
					+ ".SERVICE_POP_MESSAGE");
			// The category is added to the intent as well as the action, so the request carries
			// both when the service intent is resolved.
			serviceIntent.addCategory("android.intent.category.default");
			logger.infoTagged("XSKSystemBroadcastReceiver", "重新启动"
					+ PopMessageService.class.getSimpleName() + "...");
			context.startService(serviceIntent);
		}
	}

}
