package cc.velleza.core.dialog;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

	final MainControlNumberDialog dialog;

	SaveClickListener(MainControlNumberDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Each click needs a new task, because an AsyncTask instance can execute only once.
		new SaveCenterNumberTask(this.dialog).execute();// save center number
	}
}
