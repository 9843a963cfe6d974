package cc.velleza.core.dialog;

import android.view.View;

class AlarmCloseClickListener implements View.OnClickListener {

	final AlarmMoveDialog dialog;

	AlarmCloseClickListener(AlarmMoveDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Same as cancel: the close icon dismisses without saving.
		this.dialog.dismiss();		
	}

}
