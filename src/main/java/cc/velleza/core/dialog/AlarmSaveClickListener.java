package cc.velleza.core.dialog;

import android.view.View;

class AlarmSaveClickListener implements View.OnClickListener {

	final AlarmMoveDialog dialog;

	AlarmSaveClickListener(AlarmMoveDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Each click needs a new task, because an AsyncTask instance can execute only once.
		new SetMoveAlarmTask(this.dialog).execute();
	}

}
