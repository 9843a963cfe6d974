/*
 * Loads a device's detail in the background and shows its interval time in the dialog's input box.
 * doInBackground calls GetDeviceDetial with the dialog's serialNumber. onPostExecute then runs on
 * the UI thread and writes the value with an "s" appended, so "30" is shown as "30s".
 * IntervalSetTask removes that unit before sending.
 */
package cc.velleza.core.dialog;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenlatix.smartcampus.entity.Device;
import com.fenlatix.smartcampus.entity.SHX007Device_Config;
import cc.velleza.core.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * this is the interval load task
 */
class IntervalLoadTask extends AsyncTask<Void, Void, Device>{
	final IntervalDialog dialog;
	IntervalLoadTask(IntervalDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected Device doInBackground(Void... params) {
		return loadInterval(params);
	}
	
	@Override
	protected void onPostExecute(Device result) {
		showInterval(result);
	}
	
	protected Device loadInterval(Void... params)
	{	
		Map<String, String> apiParams = new HashMap<String, String>();
		// serialNumber is the device serial. In the set task, apiName holds the API name.
		apiParams.put("SerialNumber", dialog.serialNumber);
		// Yields null when the call returns no object, and showInterval then leaves the input box
		// untouched.
		return ApiClient.invokeForObject("GetDeviceDetial", apiParams, Device.class);
	}
	
	protected void showInterval(Device dev)
	{
		if(dev != null)
		{
			SHX007Device_Config cfg = dev.getSHX007Device_Config();
			// A missing SHX007 config or an empty interval also leaves the input box as it was.
			if(cfg != null && !TextUtils.isEmpty(cfg.getIntervalTime()))
				dialog.input.setText(cfg.getIntervalTime() + "s");
		}
	}
}
