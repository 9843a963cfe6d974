/*
 * Loads the device detail by serial number in the background. Then, on the UI thread, it sets the
 * over-speed spinner to the entry that matches the stored over-speed value.
 */
package cc.velleza.core.dialog;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenlatix.smartcampus.entity.Device;
import com.fenlatix.smartcampus.entity.SHX007Device_Config;
import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 超速信息异步加载数据
 */
class LoadOverSpeedTask extends AsyncTask<Void, Void, Device> {

	/**
	 * 包含此任务的对话框
	 */
	final OverSpeedDialog dialog;
	
	LoadOverSpeedTask(OverSpeedDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	protected Device doInBackground(Void... params) {
		return fetchDevice(params);
	}
	
	/**
	 * 获取设备详细信息
	 */
	protected Device fetchDevice(Void... params) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The serial is sent to GetDeviceDetial under the key SerialNumber.
		map.put("SerialNumber", dialog.serialNumber);
		return ApiClient.requestObject(
				"GetDeviceDetial", map, Device.class);
	}

	@Override
	protected void onPostExecute(Device result) {
		applyOverSpeed(result);
	}
	
	protected void applyOverSpeed(Device device){
		if(device != null){
			SHX007Device_Config config = device.getSHX007Device_Config();
			if (config != null) {
				String overSpeed=config.getOverSpeed();
				// A null or empty value leaves the current selection alone, as does a null device
				// or config.
				if(!TextUtils.isEmpty(overSpeed)){
					String[] alarms = dialog.context.getResources().getStringArray(
							ResourceUtil.getIdentifier(dialog.context,
									"array", "spinner_array_alarm_over_speed"));
					
					int selection = 0;
					for (int i = 0; i < alarms.length; i++) {
						// Strips KM/H before comparing, so an entry 60KM/H matches a stored 60. If
						// nothing matches, index 0 is selected.
						String alarm = alarms[i].replace("KM/H", "");
						if(alarm.equals(overSpeed)){
							selection = i;
							break;
						}
					}
					// The second argument asks the spinner to animate the change.
					dialog.speedSpinner.setSelection(selection,true);
				}
			}
		}
	}
}
