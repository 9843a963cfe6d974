/*
 * Fetches the device detail for the dialog's serial number on a background thread. Then, on the UI
 * thread, it preselects the move-alarm spinner entry that matches the stored move-alarm setting.
 */
package cc.velleza.core.dialog;

import android.os.AsyncTask;

import com.fenlatix.smartcampus.entity.Device;
import com.fenlatix.smartcampus.entity.SHX007Device_Config;
import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 移动报警设置异步加载数据
 */
class LoadMoveAlarmTask extends AsyncTask<Void, Void, Device> {

	/**
	 * 包含此任务的对话框
	 */
	final AlarmMoveDialog dialog;
	
	LoadMoveAlarmTask(AlarmMoveDialog dialog) {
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
		// The device is looked up by dialog.serialNumber sent as "SerialNumber".
		map.put("SerialNumber", dialog.serialNumber);
		return ApiClient.requestObject("GetDeviceDetial", map, Device.class);
	}

	@Override
	protected void onPostExecute(Device result) {
		applyMoveAlarm(result);
	}
	
	protected void applyMoveAlarm(Device device){
		if(device != null){
			SHX007Device_Config config = device.getSHX007Device_Config();
			if(config != null){
				// The array is found by name with ResourceUtil.getIdentifier, under the array
				// resource type.
				String[] alarms = dialog.context.getResources().getStringArray(
						ResourceUtil.getIdentifier(dialog.context,
								"array", "spinner_array_alarm_move"));
				// Falls back to index 0 when no entry matches. A null device or config leaves the
				// spinner untouched.
				int selection = 0;
				String currentVal = config.getMoveAlarm();
				for (int i = 0; i < alarms.length; i++) {
					// Every m is removed before comparing, so an entry such as 200m matches a
					// stored value of 200.
					String alarm = alarms[i].replace("m", "");
					if(alarm.equals(currentVal)){
						selection = i;
						break;
					}
				}
				
				dialog.alarmSpinner.setSelection(selection,true);
			}
		}
	}
}
