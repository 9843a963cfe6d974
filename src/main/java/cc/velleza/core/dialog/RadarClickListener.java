/*
 * Handles both radar buttons: it records the clicked view's id on the dialog, then starts a new
 * SetRadarTask that reads that id.
 */
package cc.velleza.core.dialog;

import android.view.View;

class RadarClickListener implements View.OnClickListener{
	final RadarDialog dialog;
	
	RadarClickListener(RadarDialog dlg){
		this.dialog = dlg;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.selectedButtonId = v.getId();
		SetRadarTask task = new SetRadarTask(this.dialog);
		task.execute();
	}
}
