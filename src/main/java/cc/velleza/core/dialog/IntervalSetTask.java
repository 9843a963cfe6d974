/*
 * Sends the interval typed into the dialog and reports the outcome. sendIntervalSetting runs in
 * the background: it refills the dialog's shared params map with this request's values only and
 * calls the API named by apiName. showResult runs on the UI thread and shows a failure toast,
 * leaving the dialog open, or a success toast before closing it.
 */
package cc.velleza.core.dialog;

import android.os.AsyncTask;
import android.text.TextUtils;

import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

/**
 * this is the interval set task
 */
class IntervalSetTask extends AsyncTask<Void, Void, String>{

	final IntervalDialog dialog;
	IntervalSetTask(IntervalDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	protected String doInBackground(Void... params) {
		return sendIntervalSetting(params);
	}
	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}
	
	protected String sendIntervalSetting(Void... params)
	{
		// Cleared first so no key from an earlier request is sent again.
		dialog.params.clear();
		String time = dialog.input.getText().toString(); 

		if(time.contains("s")){
			// Removes every "s", so "30s" from the load task becomes "30". Apart from that, the
			// text is sent as typed.
			time = time.replace("s", "");//去除时间单位
		}
		
		// apiName holds the API name here; any other name is called with an empty parameter
		// map.
		if("TianqinSetinterval".equals(dialog.apiName)){
			dialog.params.put("Serialnumber",dialog.serialNumber);
			dialog.params.put("interval", time);
			dialog.params.put("count", "65535");
		}else if("SHX007SetTCITYEASYIntervalforContinuousTracking".equals(dialog.apiName)){
			dialog.params.put("Serialnumber",dialog.serialNumber);
			dialog.params.put("ConTimeSpan", time);
		}
		return ApiClient.invokeForString(dialog.apiName, dialog.params);
	}
	
	protected void showResult(String result)
	{
		// An empty check that covers both a null reply and "".
		if (TextUtils.isEmpty(result)){
			dialog.showToast(dialog.context.getResources().getString(ResourceUtil.getStringId(dialog.context, "opt_false")));
		} else{
			dialog.showToast(dialog.context.getResources().getString(ResourceUtil.getStringId(dialog.context, "opt_success")));
			dialog.dismiss();
		}
	}
}
