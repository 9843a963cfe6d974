package com.fenlatix.smartcampus.activity;

import com.fenlatix.smartcampus.R;

/**
 * The current device has no serial number, so no track can be asked for.
 */
class NoDeviceNotice implements Runnable {
	final TrackLoader outer;

	NoDeviceNotice(TrackLoader paramAnonymous2) {
		this.outer = paramAnonymous2;
	}

	@Override
	public void run() {
		this.outer.activity.showToast(this.outer.activity.getString(R.string.text_no_device));
	}
}
