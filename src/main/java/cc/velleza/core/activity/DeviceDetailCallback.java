/*
 * Parses the device-detail response into a Device, stores it in the activity's shared static
 * currentDevice and puts its name in the title, while a failure only shows a toast.
 */
package cc.velleza.core.activity;

import com.fenlatix.smartcampus.common.LoadValuesUtil;

import cc.velleza.core.api.Callback;
import com.fenlatix.smartcampus.entity.Device;

/**
 * 设备详情返回后保存为当前设备,并显示设备名称
 */
class DeviceDetailCallback implements Callback {
	final DeviceDatailActivity activity;

	DeviceDetailCallback(DeviceDatailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onupdated(String json) {
		Device device = LoadValuesUtil.JsonToObject(Device.class, json);
		// A null parse result leaves the previous device and title in place.
		if (device != null) {
			DeviceDatailActivity.currentDevice = device;
			activity.titleName.setText(device.getDeviceName());
		}
	}

	@Override
	public void onfailured(String error) {
		activity.showToast(error);
	}
}
