/*
 * Closes the listen-number dialog from its close icon and drops any edited number unsent.
 */
package cc.velleza.core.dialog;

import android.view.View;

class ListenCloseClickListener implements View.OnClickListener {
	final ListenDialog dialog;
	
	ListenCloseClickListener(ListenDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
