/*
 * Sends the radar on/off request for the dialog's serial number in the background. It then shows
 * the server's reply text as a toast and dismisses the dialog.
 */
package cc.velleza.core.dialog;

import android.os.AsyncTask;
import android.widget.Toast;

import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

/**
 * 设置雷达开关异步任务
 *
 */
class SetRadarTask extends AsyncTask<Void, Void, String> {
	/**
	 * 包含此任务的对话框
	 */
	final RadarDialog dialog;

	SetRadarTask(RadarDialog dlg) {
		super();
		this.dialog = dlg;
	}

	protected String submitRadarSwitch(Void... params) {
		this.dialog.params.clear();
		this.dialog.params.put("Serialnumber", this.dialog.serialNumber);
		// Isopen is true only when the stored button id equals the id resolved for btn_open_radar.
		// The close button, or the default of zero, gives false.
		Boolean isOpen = false;
		int openButtonId = ResourceUtil.getViewId(this.dialog.context,
				"btn_open_radar");
		if (dialog.selectedButtonId == openButtonId) {
			isOpen = true;
		}

		dialog.params.put("Isopen", isOpen);
		return ApiClient.requestString("SHX606Rada",
				this.dialog.params);
	}

	/**
	 * 操作结果
	 * @param result
	 */
	protected void handleResult( String result){
		Toast toast = Toast.makeText(this.dialog.context, result,
				Toast.LENGTH_LONG);
		toast.show();
		// The dialog is dismissed whatever the reply says.
		dialog.dismiss();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		return submitRadarSwitch(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
		super.onPostExecute(result);
	}
	
}
