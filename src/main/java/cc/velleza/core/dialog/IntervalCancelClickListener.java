/*
 * Click listener that dismisses the IntervalDialog it was built with.
 */
package cc.velleza.core.dialog;

import android.view.View;

class IntervalCancelClickListener implements View.OnClickListener {
	final IntervalDialog dialog;

	IntervalCancelClickListener(IntervalDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
