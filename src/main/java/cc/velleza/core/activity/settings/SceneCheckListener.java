/*
 * Maps the enable checkbox to the scene's current mode: checking sets it to the mode being edited,
 * and unchecking restores the value refreshData captured. For example, with edited mode 2 and
 * captured mode 0, checking gives 2 and unchecking gives 0.
 */
package cc.velleza.core.activity.settings;

import android.widget.CompoundButton;

class SceneCheckListener implements CompoundButton.OnCheckedChangeListener {

	final UpdateSceneModeActivity activity;

	SceneCheckListener(UpdateSceneModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			this.activity.sceneMode.setCModel(this.activity.requestedMode);
		} else {
			this.activity.sceneMode.setCModel(this.activity.currentModel);
		}
	}
}
