/*
 * Sends the oil control command on a background thread with the dialog's serial number and typed
 * password, using the dialog's action string as the API name. It then reports the outcome on the
 * UI thread.
 */
package cc.velleza.core.dialog;

import android.os.AsyncTask;
import android.text.TextUtils;

import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

/**
 * 油电控制异步任务
 *
 */
class OilControlTask extends AsyncTask<Void, Void, String> {
	/**
	 * 包含此任务的对话框
	 */
	final OilControlDialog dialog;

	OilControlTask(OilControlDialog dialog) {
		super();
		this.dialog = dialog;
	}

	protected String sendControlRequest(Void... params) {
		// The shared map is cleared first so that entries from an earlier request are not sent
		// again.
		this.dialog.params.clear();
		this.dialog.params.put("Serialnumber", this.dialog.serialNumber);
		String password = this.dialog.passwordInput.getText().toString();
		this.dialog.params.put("Password", password);

		return ApiClient.requestString(this.dialog.action,
				this.dialog.params);
	}

	/**
	 * 操作结果
	 * @param result
	 */
	protected void handleResult( String result){
		// A null or empty reply counts as failure. Either way the dialog is dismissed, so a retry
		// means reopening it.
		if (TextUtils.isEmpty(result)) {
			String fail = this.dialog.context.getString(ResourceUtil.getStringId(this.dialog.context, "opt_false"));
			this.dialog.showToast(fail);
            this.dialog.dismiss();
		} else {
			String success = this.dialog.context.getString(ResourceUtil.getStringId(this.dialog.context, "opt_success"));
			this.dialog.showToast(success);
			this.dialog.dismiss();
		}		
	}
	
	@Override
	protected String doInBackground(Void... params) {
		return sendControlRequest(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}
}
