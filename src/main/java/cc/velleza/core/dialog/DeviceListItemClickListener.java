/*
 * Makes a tapped row the globally current device and closes the dialog. The row is converted into
 * the class of the same name under the app package and written into the config class's CurDevice
 * field through VellezaCoreConfig's reflection helpers. getCurDevice then supplies the name handed
 * to the callback.
 */
package cc.velleza.core.dialog;

import android.view.View;
import android.widget.AdapterView;

import cc.velleza.core.config.VellezaCoreConfig;

class DeviceListItemClickListener implements AdapterView.OnItemClickListener {
	final DeviceListDialog dialog;
	
	DeviceListItemClickListener(DeviceListDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps do nothing, and the dialog stays open, while there are no rows.
		if(dialog.initialDevices != null && dialog.initialDevices.getRows() != null && dialog.initialDevices.getRows().size() > 0) {
			try {
				Class deviceClass = Class.forName(VellezaCoreConfig.APP_PACKAGE_NAME + ".entity.MobileDevicAndLocation");
				// The row index is position minus one, so a tap at position 1 selects row 0.
				Object device = VellezaCoreConfig.convertObjectToOtherPackage(deviceClass, dialog.initialDevices.getRows().get(position - 1));
				VellezaCoreConfig.setField(VellezaCoreConfig.getVellezaConfigClassName(), "CurDevice", device);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if(dialog.callback != null) {
				dialog.callback.onDeviceSelected(VellezaCoreConfig.getCurDevice().getDeviecName());
				dialog.dismiss();
			}
			
			// Reached whether or not a callback is set.
			dialog.dismiss();
		}
	}

}
