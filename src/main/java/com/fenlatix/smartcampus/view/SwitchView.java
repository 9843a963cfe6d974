package com.fenlatix.smartcampus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The core library's switch, whose listener here gets only the new state.
 */
public class SwitchView extends cc.velleza.core.view.SwitchView {

	public interface OnSwitchChangeListener {
		void onSwitchChanged(boolean isOpen);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSwitchChangeListener(final OnSwitchChangeListener listener) {
		super.setOnSwitchChangeListener(new cc.velleza.core.view.SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChange(View view, boolean isOpen) {
				listener.onSwitchChanged(isOpen);
			}
		});
	}
}
