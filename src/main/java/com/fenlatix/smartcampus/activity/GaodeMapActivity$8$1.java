package com.fenlatix.smartcampus.activity;

/**
 * Closes the track progress dialog once the load has ended, whatever its outcome.
 */
class GaodeMapActivity$8$1 implements Runnable {
	final GaodeMapActivity$8 outer;

	GaodeMapActivity$8$1(GaodeMapActivity$8 paramAnonymous2) {
		this.outer = paramAnonymous2;
	}

	@Override
	public void run() {
		if (this.outer.activity.progressDialog != null) {
			this.outer.activity.progressDialog.dismiss();
		}
	}
}
