/*
 * Fetches the device detail in the background and copies the SHX007 listen number into the
 * dialog's edit box on the UI thread.
 */
package cc.velleza.core.dialog;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenlatix.smartcampus.entity.Device;
import com.fenlatix.smartcampus.entity.SHX007Device_Config;
import cc.velleza.core.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

class ListenNumberLoadTask extends AsyncTask<Void, Void, Device>{
	final ListenDialog dialog;
	
	ListenNumberLoadTask(ListenDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	protected Device doInBackground(Void... params) {
		return loadListenNumber(params);
	}
	
	@Override
	protected void onPostExecute(Device result) {
		showListenNumber(result);
	}
	protected Device loadListenNumber(Void... params)
	{
		Device device = null;
		// With no serial number, null is returned without any call.
		if (dialog.serialNumber != null) {
			Map<String, String> apiParams = new HashMap<String, String>();
			apiParams.put("SerialNumber", dialog.serialNumber);
			device = ApiClient.invokeForObject("GetDeviceDetial", apiParams, Device.class);
		}
		return device;
	}
	
	protected void showListenNumber(Device device)
	{
		if(device != null)
		{
			SHX007Device_Config cfg = device.getSHX007Device_Config();
			// A null detail, a missing config or an empty number leaves the edit box with its
			// current text.
			if(cfg != null && !TextUtils.isEmpty(cfg.getListenNum()))
				dialog.valueEdit.setText(cfg.getListenNum());
		}
	}
}
