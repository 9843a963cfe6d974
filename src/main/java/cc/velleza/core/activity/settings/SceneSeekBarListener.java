/*
 * On every change, from the user or from code, writes a seek bar's progress into the scene mode
 * entity being edited and refreshes that bar's percent label.
 */
package cc.velleza.core.activity.settings;

import android.widget.SeekBar;

import cc.velleza.core.util.ResourceUtil;
import cc.velleza.core.view.MySeekBar;

class SceneSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final UpdateSceneModeActivity activity;
	MySeekBar seekBar;

	public SceneSeekBarListener(UpdateSceneModeActivity activity,
			MySeekBar seekBar) {
		this.activity = activity;
		this.seekBar = seekBar;
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		this.activity.showProgress(this.seekBar, progress);
		// The bar is told apart by its resource id: the cv, sv and pv bars set CV, SV and PV, and
		// any other id only moves the label.
		int id = this.seekBar.getId();
		if (id == ResourceUtil.getId(this.activity.context,
				"template_updatescenemode_cv")) {
			this.activity.modeEntity.setCV(progress);
		} else if (id == ResourceUtil.getId(this.activity.context,
				"template_updatescenemode_sv")) {
			this.activity.modeEntity.setSV(progress);
		} else if (id == ResourceUtil.getId(this.activity.context,
				"template_updatescenemode_pv")) {
			this.activity.modeEntity.setPV(progress);
		}
	}
}
