package com.fenlatix.smartcampus.activity;

import com.fenlatix.smartcampus.R;

/**
 * The current device has no serial number, so no track can be asked for.
 */
class NoDeviceNotice implements Runnable {
	final TrackLoader loader;

	NoDeviceNotice(TrackLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		this.loader.activity.showToast(this.loader.activity.getString(R.string.text_no_device));
	}
}
