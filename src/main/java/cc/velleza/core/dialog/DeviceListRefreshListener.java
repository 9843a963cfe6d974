package cc.velleza.core.dialog;

import cc.velleza.core.view.XListView.IXListViewListener;

/**
 * This the DeviceList refresh listener
 *
 */
class DeviceListRefreshListener implements IXListViewListener {
	final DeviceListDialog dialog;
	
	DeviceListRefreshListener(DeviceListDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Both requests run two seconds later on the thread that created the dialog's handler.
	 */
	@Override
	public void onRefresh() {
		//refresh
			dialog.handler.postDelayed(new DeviceListRefreshTask(this), 2000);
	}

	@Override
	public void onLoadMore() {
		//handler the load more request
		dialog.handler.postDelayed(new DeviceListLoadMoreTask(this), 2000);
	}
}
