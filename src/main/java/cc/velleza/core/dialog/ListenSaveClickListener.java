/*
 * Creates and runs a new SetTelNumberTask for the listen dialog on every save tap.
 */
package cc.velleza.core.dialog;

import android.view.View;

class ListenSaveClickListener implements View.OnClickListener {
	final ListenDialog dialog;
	
	ListenSaveClickListener(ListenDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		new SetTelNumberTask(dialog).execute();
	}

}
