/*
 * Reloads the device list on pull-down while keeping the row count that load-more has reached. It
 * builds the same request as load-more but does not raise pageCount. On success it replaces
 * initialDevices' rows and the adapter data, and finishRefresh runs either way.
 */
package cc.velleza.core.dialog;

import cc.velleza.core.config.VellezaCoreConfig;
import cc.velleza.core.entity.DeviceSearchOpt;
import cc.velleza.core.entity.MobileDevicAndLocationSet;
import cc.velleza.core.util.ApiClient;

class DeviceListRefreshTask implements Runnable {
	final DeviceListRefreshListener listener;
		DeviceListRefreshTask(DeviceListRefreshListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
			//handle the device list refresh scenario
			String loginName = (String) VellezaCoreConfig.getFieldValue(VellezaCoreConfig.getVellezaConfigClassName(), "GPS_LoginName");
			listener.dialog.searchOpt = new DeviceSearchOpt();
			listener.dialog.searchOpt.setLoginName(loginName);
			listener.dialog.searchOpt.setPageIndex(listener.dialog.pageIndex);
			listener.dialog.searchOpt.setIncludLow(true);
			// Multiplying by pageCount keeps every row already loaded. After one load-more this
			// asks for 40 rows, and with pageCount 1 it asks for 20.
			listener.dialog.searchOpt.setPageSize(listener.dialog.pageSize * listener.dialog.pageCount);
			listener.dialog.deviceSet = ApiClient.invokeWithParam("GetDeviceList", "Opt", listener.dialog.searchOpt, MobileDevicAndLocationSet.class);
			if(listener.dialog.deviceSet != null) {
				listener.dialog.initialDevices.setRows(listener.dialog.deviceSet.getRows());
				listener.dialog.adapter.setData(listener.dialog.deviceSet.getRows());
				// Setting the adapter again makes the list lay itself out with the new data.
				listener.dialog.listView.setAdapter(listener.dialog.adapter);
			}
		// Placed outside the check, so the pull indicator stops even when nothing came back.
		listener.dialog.finishRefresh();
	}

}
