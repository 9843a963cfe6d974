/*
 * Returns from scene editing by sending the edited scene mode, with its changed slots and current
 * mode, to SceneModeActivity as the "scenemode" extra. It opens that activity in a new task and
 * then finishes the editor.
 */
package cc.velleza.core.activity.settings;

import android.content.Intent;
import android.view.View;

import com.fenlatix.smartcampus.activity.SceneModeActivity;

class SceneBackClickListener implements View.OnClickListener {
	final UpdateSceneModeActivity activity;

	SceneBackClickListener(UpdateSceneModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.activity, SceneModeActivity.class);
		intent.putExtra("scenemode", this.activity.sceneMode);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.activity.openActivity(intent);
		this.activity.finish();
	}
}
