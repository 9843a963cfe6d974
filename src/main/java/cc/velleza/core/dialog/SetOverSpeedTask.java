/*
 * Sends the over-speed threshold chosen in the dialog's spinner, with the serial number, to
 * SHX007ConfigOverSpeedAlarm in the background. It then reports the outcome on the UI thread.
 */
package cc.velleza.core.dialog;

import android.os.AsyncTask;
import android.text.TextUtils;

import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

/**
 * 设置超速报警异步任务
 *
 */
class SetOverSpeedTask extends AsyncTask<Void, Void, String> {
	/**
	 * 包含此任务的对话框
	 */
	final OverSpeedDialog dialog;

	SetOverSpeedTask(OverSpeedDialog dialog) {
		super();
		this.dialog = dialog;
	}

	protected String submitOverSpeed(Void... params) {
		dialog.params.clear();
		dialog.params.put("Serialnumber", dialog.serialNumber);
		String km = dialog.speedSpinner.getSelectedItem().toString();
		String speed = km;
		// The item 禁用 is sent as 0. Any other item has KM/H removed, so 80KM/H is sent as 80.
		if("禁用".equals(km)){
			speed = "0";
		} else {
			speed = km.replace("KM/H", "");
		}
		dialog.params.put("Speed", speed);
		return ApiClient.requestString(
				"SHX007ConfigOverSpeedAlarm", dialog.params);
	}

	/**
	 * 操作结果
	 * @param result
	 */
	protected void handleResult( String result){
		// Failure on a null or empty reply keeps the dialog open, and success dismisses it.
		if (TextUtils.isEmpty(result)) {
			String fail = dialog.context.getString(ResourceUtil.getStringId(dialog.context, "opt_false"));
			dialog.showToast(fail);
		} else {
			String success = dialog.context.getString(ResourceUtil.getStringId(dialog.context, "opt_success"));
			dialog.showToast(success);
			dialog.dismiss();
		}		
	}
	
	@Override
	protected String doInBackground(Void... params) {
		return submitOverSpeed(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}
	
}
