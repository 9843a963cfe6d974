/*
 * Fetches the first page of devices for the logged-in name and hands the result to the dialog's
 * loadHandler. The list changes only through message 0, which is sent only when the call returned
 * a set.
 */
package cc.velleza.core.dialog;

import cc.velleza.core.config.VellezaCoreConfig;
import cc.velleza.core.entity.DeviceSearchOpt;
import cc.velleza.core.entity.MobileDevicAndLocationSet;
import cc.velleza.core.util.ApiClient;

class DeviceListLoadTask implements Runnable {
	final DeviceListDialog dialog;
	
	DeviceListLoadTask(DeviceListDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		DeviceSearchOpt searchOpt = new DeviceSearchOpt();
		searchOpt.setLoginName((String) VellezaCoreConfig.getFieldValue(VellezaCoreConfig.getVellezaConfigClassName(), "GPS_LoginName"));
		searchOpt.setPageIndex(dialog.pageIndex);
		// Uses plain pageSize, ignoring pageCount, unlike refresh and load-more.
		searchOpt.setPageSize(dialog.pageSize);
		searchOpt.setIncludLow(true);
		dialog.deviceSet = ApiClient.invokeWithParam("GetDeviceList", "Opt", searchOpt, MobileDevicAndLocationSet.class);
		// On a null result deviceSet becomes null, no message is sent and the list is left
		// unchanged.
		if(dialog.deviceSet != null) {
			dialog.loadHandler.sendEmptyMessage(0);
		}
	}

}
