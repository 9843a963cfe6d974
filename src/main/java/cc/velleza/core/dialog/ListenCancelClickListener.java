/*
 * Closes the listen-number dialog from its cancel button without sending anything.
 */
package cc.velleza.core.dialog;

import android.view.View;

class ListenCancelClickListener implements View.OnClickListener {
	final ListenDialog dialog;
	
	ListenCancelClickListener(ListenDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
