package cc.velleza.core.dialog;

import android.view.View;

class AlarmCancelClickListener implements View.OnClickListener {

	final AlarmMoveDialog dialog;

	AlarmCancelClickListener(AlarmMoveDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Closes without saving. A running task is not cancelled.
		this.dialog.dismiss();		
	}

}
