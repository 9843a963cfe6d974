/*
 * Creates and runs a new IntervalSetTask on every save tap.
 */
package cc.velleza.core.dialog;

import android.view.View;

class IntervalSaveClickListener implements View.OnClickListener {
	final IntervalDialog dialog;
	IntervalSaveClickListener(IntervalDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		new IntervalSetTask(dialog).execute();
	}

}
