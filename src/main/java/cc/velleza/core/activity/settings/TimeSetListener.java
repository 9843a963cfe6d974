/*
 * Writes the time chosen on the picker wheels into the alarm time field as zero-padded HH:mm.
 */
package cc.velleza.core.activity.settings;

import android.content.DialogInterface;
import android.widget.EditText;

import cc.velleza.core.view.date.WheelMain1;

class TimeSetListener implements DialogInterface.OnClickListener {

	final TimePickerClickListener owner;

	TimeSetListener(TimePickerClickListener owner, WheelMain1 wheelMain,
			EditText editText) {
		this.owner = owner;
		this.wheelMain = wheelMain;
		this.editText = editText;
	}

	private final WheelMain1 wheelMain;
	private final EditText editText;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Takes the text after the first space of getTime and splits it on colons, then re-pads
		// each part, so "9:5" becomes "09:05". A non-numeric part makes Integer.valueOf throw.
		String[] split = this.wheelMain.getTime().split(" ")[1].split(":");
		for (int i = 0; i < split.length; i++) {
			int temp = Integer.valueOf(split[i]);
			if (temp >= 0 && temp <= 9) {
				split[i] = "0" + temp;
			} else {
				split[i] = temp + "";
			}
		}
		this.editText.setText(new StringBuilder(split[0]).append(":")
				.append(split[1]).toString());
	}
}
