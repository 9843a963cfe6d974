/*
 * Creates and runs a new SensorSettingTask on every save tap, reading the value at that moment.
 */
package cc.velleza.core.dialog;

import android.view.View;

class SensorSaveClickListener implements View.OnClickListener {
	final SensorSettingDialog dialog;
	
	SensorSaveClickListener(SensorSettingDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		new SensorSettingTask(dialog).execute();
	}

}
