/*
 * Closes the sensor setting dialog from its cancel button without sending a value.
 */
package cc.velleza.core.dialog;

import android.view.View;

class SensorCancelClickListener implements View.OnClickListener {
	final SensorSettingDialog dialog;
	
	SensorCancelClickListener(SensorSettingDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
