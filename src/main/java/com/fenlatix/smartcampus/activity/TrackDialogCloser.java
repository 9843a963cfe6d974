package com.fenlatix.smartcampus.activity;

/**
 * Closes the track progress dialog once the load has ended, whatever its outcome.
 */
class TrackDialogCloser implements Runnable {
	final TrackLoader outer;

	TrackDialogCloser(TrackLoader paramAnonymous2) {
		this.outer = paramAnonymous2;
	}

	@Override
	public void run() {
		if (this.outer.activity.progressDialog != null) {
			this.outer.activity.progressDialog.dismiss();
		}
	}
}
