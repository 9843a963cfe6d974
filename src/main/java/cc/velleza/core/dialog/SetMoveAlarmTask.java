/*
 * Sends the move-alarm distance chosen in the dialog's spinner, along with the serial number, on a
 * background thread. It then toasts the outcome on the UI thread.
 */
package cc.velleza.core.dialog;

import android.os.AsyncTask;
import android.text.TextUtils;

import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

/**
 * 设置移动报警异步任务
 *
 */
class SetMoveAlarmTask extends AsyncTask<Void, Void, String> {
	/**
	 * 包含此任务的对话框
	 */
	final AlarmMoveDialog dialog;

	SetMoveAlarmTask(AlarmMoveDialog dialog) {
		super();
		this.dialog = dialog;
	}

	protected String submitMoveAlarm(Void... params) {
		dialog.params.clear();
		dialog.params.put("Serialnumber", dialog.serialNumber);
		String objMeters = dialog.alarmSpinner.getSelectedItem().toString();
		String meters = null;
		if (objMeters != null) {
			// Removes every m from the item text, so 500m becomes 500, which is sent as Length.
			meters = objMeters.replace("m", "");
		}
		dialog.params.put("Length", meters);
		return ApiClient.requestString("SHX007SetMovementAler",
				dialog.params);
	}

	/**
	 * 操作结果
	 * @param result
	 */
	protected void handleResult( String result){
		// A null or empty reply shows the failure text and leaves the dialog open for another try.
		// Any other reply dismisses it.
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
		return submitMoveAlarm(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}
	
}
