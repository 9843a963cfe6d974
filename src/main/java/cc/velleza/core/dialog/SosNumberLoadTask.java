/*
 * Loads the detail of the globally current device and fills the four SOS number fields of the
 * setting dialog. doInBackground takes the serial from VellezaCoreConfig's current device, not
 * from the dialog, and returns null when no device is current. onPostExecute stores the detail and
 * its SHX008 config on the owner and sets each number view only when its number is non-empty.
 */
package cc.velleza.core.dialog;

import android.os.AsyncTask;
import android.text.TextUtils;

import cc.velleza.core.config.VellezaCoreConfig;
import com.fenlatix.smartcampus.entity.Device;
import cc.velleza.core.entity.MobileDevicAndLocation;
import cc.velleza.core.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * This the SOS setting number load task
 *
 */
class SosNumberLoadTask extends AsyncTask<Void, Void, Device>{
	final SosSettingDialog owner;
	
	SosNumberLoadTask(SosSettingDialog owner) {
		this.owner = owner;
	}
	@Override
	protected Device doInBackground(Void... params) {
		Device device = null;
		MobileDevicAndLocation curDevice = VellezaCoreConfig.getCurDevice();
		if(curDevice != null) {
			Map<String, String> apiParams = new HashMap<String, String>();
			apiParams.put("SerialNumber", curDevice.getSerialnumber());
			device = ApiClient.invokeForObject("GetDeviceDetial", apiParams, Device.class);
		}
		return device;
	}
	@Override
	protected void onPostExecute(Device result) {
		// Assigned even when null, so an earlier result is cleared.
		owner.device = result;
		if(result != null) {
			// Replaced only for a non-null result, so a null result leaves the previous config on
			// the owner.
			owner.deviceConfig = owner.device.getSHX008_DeviceConfig();
			if(owner.deviceConfig != null) {
				// Empty numbers leave their view's text as it was.
				if(!TextUtils.isEmpty(owner.deviceConfig.getSOSNum1())) {
					owner.sosNumberView1.setText(owner.deviceConfig.getSOSNum1());
				}
				if(!TextUtils.isEmpty(owner.deviceConfig.getSOSNum2())) {
					owner.sosNumberView2.setText(owner.deviceConfig.getSOSNum2());
				}
				if(!TextUtils.isEmpty(owner.deviceConfig.getSOSNum3())) {
					owner.sosNumberView3.setText(owner.deviceConfig.getSOSNum3());
				}
				if(!TextUtils.isEmpty(owner.deviceConfig.getSOSNum4())) {
					owner.sosNumberView4.setText(owner.deviceConfig.getSOSNum4());
				}
			}
		}
	}

}
