/*
 * Queries ActivityManager about this app's process, the top task and running services, and
 * schedules or cancels a repeating broadcast alarm. getCurrentActivity combines
 * MyApplication.activityList with the foreground check and the top task. startRepeatingAlarm and
 * cancelAlarm build their PendingIntent the same way, so cancelling needs an Intent equal to the
 * one used to start.
 */
package com.fenlatix.smartcampus.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

/**
 * 运行中的任务帮助类
 * 
 * 
 */
public class RunningTaskUtil {
	/** 判断APP是否在前台运行 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
			if (process.processName.equals(context.getPackageName())) {
				// A visible but unfocused process also counts as foreground; if this package's
				// process is not listed the result is false.
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						|| process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
			}
		}
		return false;
	}

	/**
	 * <p>
	 * 获取运行中的Activity,先在MyApplication.activityList中查找,再通过任务栈顶的Activity进一步确定
	 * 1、适用于两层以内的<br>
	 * 2、若当期运行的APP为第3方的，非本程序<br>
	 * 
	 * @return
	 */
	public static Activity getCurrentActivity() {
		List<Activity> activityList = MyApplication.activityList;
		Log.d("getCurrentRunningActivity()", "MyApplication:activityList=" + activityList.toString());
		Activity activity = null;
		if (activityList == null || activityList.size() == 0)
			return null;

		// The first tracked Activity only serves as the Context for the foreground check and the
		// system service.
		activity = activityList.get(0);

		if (isAppInForeground(activity)) {
			ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			String topActivity = tasks.get(0).topActivity.getClassName();
			// Searches from the end, so when the list holds several instances of the top class the
			// one at the highest index is returned. Null means the top activity is not tracked,
			// for example when it belongs to another app.
			for (int i = activityList.size() - 1; i >= 0; i--) {
				if (topActivity.equals(activityList.get(i).getClass().getName()))
					return activityList.get(i);
			}
			return null;
		} else {
			return null; // 当前程序不在前台
		}
	}

	/**
	 * 获取处于栈顶的activity的Class名
	 * @return
	 */
	public static String getTopActivityClassName(Context context ) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks.get(0).topActivity.getClassName();
	}

	/** 判断指定的Service是否在运行 */
	public static boolean isServiceRunning(Context context, Class<? extends Service> clazz) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks up to 1000 services, whereas VellezaConfig.isServiceRunning checks only 30.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(1000);
		for (int i = 0; i < serviceList.size(); i++) {
			// Compares fully qualified class names.
			if (serviceList.get(i).service.getClassName().equals(clazz.getName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * @param context
	 * @param intent
	 * @param milliTime
	 *            毫秒
	 */
	public static void startRepeatingAlarm(Context context, Intent intent, long milliTime) {
		// intent request code为0
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(), milliTime, pendingIntent);
	}

	public static void cancelAlarm(Context context, Intent intent) {
		// Uses the same request code 0 and flags as startRepeatingAlarm, so an Intent equal under
		// Intent.filterEquals (extras ignored) yields the same PendingIntent to cancel. The start
		// side fires first at the current time and then every milliTime milliseconds, waking the
		// device; for example, 60000 gives once a minute.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
	}
}
