/*
 * Opens the device list screen on click, loading its activity class by name through the activity's
 * loadActivityClass according to the static PROJECT_TYPE. The cloud-health and
 * PROJECT_TYPE_SHOUKUXING types use names differing only in letter case; for PROJECT_TYPE_XSK the
 * click does nothing.
 */
package cc.velleza.core.activity.cloudhealth;

import android.content.Intent;
import android.view.View;

import cc.velleza.core.config.VellezaCoreConfig;

class ElectrocardiogramDeviceListClickListener implements View.OnClickListener {
	final ActivityElectrocarDiogram activity;
	ElectrocardiogramDeviceListClickListener(ActivityElectrocarDiogram activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (VellezaCoreConfig.PROJECT_TYPE != VellezaCoreConfig.PROJECT_TYPE_XSK) {
			Class<?> tarClass = null;
			if (VellezaCoreConfig.PROJECT_TYPE == VellezaCoreConfig.PROJECT_TYPE_CLOUDHEALTH) {
				tarClass = this.activity.loadActivityClass("DeviceListActivity");
			} else if (VellezaCoreConfig.PROJECT_TYPE == VellezaCoreConfig.PROJECT_TYPE_SHOUKUXING) {
				tarClass = this.activity.loadActivityClass("DevicelistActivity");
			}
			Intent intent = new Intent(this.activity.getApplicationContext(), tarClass);
			this.activity.startActivity(intent);
		}
	}
}
