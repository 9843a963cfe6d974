package com.fenlatix.smartcampus.activity;

import android.view.View;

import com.fenlatix.smartcampus.R;

class EditableFieldFocusListener implements View.OnFocusChangeListener {
			final PersonalCenterActivity activity;

			EditableFieldFocusListener(PersonalCenterActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onFocusChange(View view, boolean gainFocus) {
				// A fixed tint while focused. The bgcolor background is set back on focus loss.
				if (gainFocus)
					view.setBackgroundColor(0xffc4e3e3);
				else
					view.setBackgroundResource(R.color.bgcolor);
			}
		}
