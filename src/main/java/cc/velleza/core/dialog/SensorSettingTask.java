/*
 * Checks and sends the sensor value in the background, then reports on the UI thread. sendValue
 * refills dialog.params with the serial and the value and calls the API only for an integer from 0
 * to 255, otherwise returning null. showResult toasts failure for a null or empty reply and
 * success otherwise, and closes the dialog in both cases.
 */
package cc.velleza.core.dialog;

import android.os.AsyncTask;
import android.text.TextUtils;

import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

/**
 * This the SensorSettingTask
 *
 */
class SensorSettingTask extends AsyncTask<Void, Void, String> {
	final SensorSettingDialog dialog;

	SensorSettingTask(SensorSettingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected String doInBackground(Void... params) {
		return sendValue(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}

	protected String sendValue(Void... params) {
		String result = null;
		dialog.params.clear();
		// Put in before the value is checked, so it is in the map even when nothing is sent.
		dialog.params.put("Serialnumber", dialog.serialNumber);
		String rawValue = dialog.valueEdit.getText().toString();
		int iValue = 0;
		try {
			iValue = Integer.valueOf(rawValue);
			// "300" or "-1" skip the call and end as a failure. "012" passes and is sent as typed,
			// "012", not as 12.
			if(iValue >= 0 && iValue <= 255) {
				dialog.params.put("value", rawValue);
				result = ApiClient.invokeForString(dialog.apiName, dialog.params);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void showResult(String result) {
		if (TextUtils.isEmpty(result)){
			dialog.showToast(dialog.context.getString(ResourceUtil.getStringId(dialog.context, "opt_false")));
			dialog.dismiss();
		} else{
			dialog.showToast(dialog.context.getString(ResourceUtil.getStringId(dialog.context, "opt_success")));
			dialog.dismiss();
		}
	}
}
