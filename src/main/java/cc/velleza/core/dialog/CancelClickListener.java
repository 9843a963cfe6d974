package cc.velleza.core.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final MainControlNumberDialog dialog;

	CancelClickListener(MainControlNumberDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Closes without saving. A running task is not cancelled.
		this.dialog.dismiss();		
	}

}
