package com.fenlatix.smartcampus.activity;

import android.view.View;
import android.widget.EditText;

class GaodeMapActivity$TimeSelectListener implements View.OnClickListener {
	final GaodeMapActivity activity;

	GaodeMapActivity$TimeSelectListener(GaodeMapActivity paramGaodeMapActivity) {
		this.activity = paramGaodeMapActivity;
	}

	@Override
	public void onClick(View paramView) {
		// An EditText click picks a time for that field; otherwise one of two view ids selects the
		// start or end field.
		if ((paramView instanceof EditText)) {
			this.activity.showTimePicker(((EditText) paramView));
		} else if (paramView.getId() == 2131492994) {
			this.activity.showTimePicker(this.activity.startTimeEdit);
		} else if (paramView.getId() == 2131492996) {
			this.activity.showTimePicker(this.activity.endTimeEdit);
		}
	}
}
