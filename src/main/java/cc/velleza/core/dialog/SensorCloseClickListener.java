/*
 * Closes the sensor setting dialog from its close icon and drops any typed value unsent.
 */
package cc.velleza.core.dialog;

import android.view.View;

class SensorCloseClickListener implements View.OnClickListener {
	final SensorSettingDialog dialog;
	
	SensorCloseClickListener(SensorSettingDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
