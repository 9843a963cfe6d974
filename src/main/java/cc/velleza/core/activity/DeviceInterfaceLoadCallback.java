/*
 * On success, builds the menu groups for the activity's device type from the two device data sets,
 * adds them, and then requests the device detail, so the detail is only fetched after the catalog
 * loads; on failure it only shows a toast and neither step runs.
 */
package cc.velleza.core.activity;

import cc.velleza.core.api.Callback;
import cc.velleza.core.config.VellezaCoreConfig;

/**
 * 功能目录加载完成后构建菜单并加载设备详情
 */
class DeviceInterfaceLoadCallback implements Callback {
	final DeviceDatailActivity activity;

	DeviceInterfaceLoadCallback(DeviceDatailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onupdated(String json) {
		activity.addMenuGroups(activity.buildMenuGroups(activity.deviceTypeId,
				VellezaCoreConfig.DATA_ALL_DEVICE,
				VellezaCoreConfig.DATA_DEVICE_GROUP));
		activity.loadDetail();
	}

	@Override
	public void onfailured(String error) {
		activity.showToast(error);
	}
}
