package cc.velleza.core.dialog;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final MainControlNumberDialog dialog;

	CloseClickListener(MainControlNumberDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Same as cancel: closes without saving.
		this.dialog.dismiss();		
	}

}
