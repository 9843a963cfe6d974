/*
 * Handles a pull-up by asking again from the first page with a larger page size rather than
 * fetching the next page. Each run raises pageCount and then requests pageSize × pageCount rows
 * for the logged-in name. On success it replaces initialDevices' rows and the adapter data.
 * finishRefresh runs in every case, so the footer indicator stops even after a failed call.
 */
package cc.velleza.core.dialog;

import cc.velleza.core.config.VellezaCoreConfig;
import cc.velleza.core.entity.DeviceSearchOpt;
import cc.velleza.core.entity.MobileDevicAndLocationSet;
import cc.velleza.core.util.ApiClient;

class DeviceListLoadMoreTask implements Runnable {
final DeviceListRefreshListener listener;
	DeviceListLoadMoreTask(DeviceListRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		//handle the device list load more scenario
		listener.dialog.pageCount++;
		// Read by reflection from the config class's "GPS_LoginName" field.
		String loginName = (String)VellezaCoreConfig.getFieldValue(VellezaCoreConfig.getVellezaConfigClassName(), "GPS_LoginName");
		listener.dialog.searchOpt = new DeviceSearchOpt();
		listener.dialog.searchOpt.setLoginName(loginName);
		listener.dialog.searchOpt.setPageIndex(listener.dialog.pageIndex);
		listener.dialog.searchOpt.setIncludLow(true);
		listener.dialog.searchOpt.setPageSize(listener.dialog.pageSize * listener.dialog.pageCount);
		listener.dialog.deviceSet = ApiClient.invokeWithParam("GetDeviceList", "Opt", listener.dialog.searchOpt,
				MobileDevicAndLocationSet.class);
		if (listener.dialog.deviceSet != null) {
			// Keeps the tap lookup in step with the rows now shown.
			listener.dialog.initialDevices.setRows(listener.dialog.deviceSet.getRows());
			//Update the device list
			listener.dialog.adapter.setData(listener.dialog.deviceSet.getRows());
			listener.dialog.adapter.notifyDataSetChanged();
			
			listener.dialog.listView.setAdapter(listener.dialog.adapter);
		}
		listener.dialog.finishRefresh();
	}

}
