/*
 * Click listener that dismisses the IntervalDialog it was built with.
 */
package cc.velleza.core.dialog;

import android.view.View;

class IntervalCloseClickListener implements View.OnClickListener {
	final IntervalDialog dialog;

	IntervalCloseClickListener(IntervalDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
