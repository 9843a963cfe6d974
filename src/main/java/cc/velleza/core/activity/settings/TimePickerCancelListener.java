/*
 * Cancel button of the time dialog. The dialog closes on any button press, so doing nothing leaves
 * the time field unchanged.
 */
package cc.velleza.core.activity.settings;

import android.content.DialogInterface;

class TimePickerCancelListener implements DialogInterface.OnClickListener {

	final TimePickerClickListener owner;

	TimePickerCancelListener(TimePickerClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
