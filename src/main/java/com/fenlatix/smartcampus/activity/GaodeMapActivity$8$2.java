package com.fenlatix.smartcampus.activity;

import com.fenlatix.smartcampus.R;

/**
 * The current device has no serial number, so no track can be asked for.
 */
class GaodeMapActivity$8$2 implements Runnable {
	final GaodeMapActivity$8 outer;

	GaodeMapActivity$8$2(GaodeMapActivity$8 paramAnonymous2) {
		this.outer = paramAnonymous2;
	}

	@Override
	public void run() {
		this.outer.activity.showToast(this.outer.activity.getString(R.string.text_no_device));
	}
}
