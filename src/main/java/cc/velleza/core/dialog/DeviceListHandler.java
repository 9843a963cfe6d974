/*
 * Applies a loaded device set to the dialog's list on the handler's thread. Any message triggers a
 * full rebind of the listeners, the empty view and a new adapter over deviceSet's rows, whatever
 * its what value is.
 */
package cc.velleza.core.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.velleza.core.adapter.DeviceListAdapter;
import cc.velleza.core.util.ResourceUtil;

/**
 * This the DeviceListHandler
 *
 */
class DeviceListHandler extends Handler {
	final DeviceListDialog dialog;
	
	DeviceListHandler(DeviceListDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// While deviceSet is null the message is ignored and the list stays as it is.
		if(dialog.deviceSet != null) {
			dialog.listView.setXListViewListener(dialog.refreshListener);
			View emptyView = dialog.findViewById(ResourceUtil.getViewId(dialog.context, "empty"));
			dialog.listView.setEmptyView(emptyView);
			dialog.listView.setOnItemClickListener(dialog.itemClickListener);
			dialog.listView.setPullLoadEnable(true);
			dialog.adapter = new DeviceListAdapter(dialog.context);
			dialog.adapter.setData(dialog.deviceSet.getRows());
			dialog.listView.setAdapter(dialog.adapter);
		}
	}
}
