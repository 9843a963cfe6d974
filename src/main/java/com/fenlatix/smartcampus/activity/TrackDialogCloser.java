package com.fenlatix.smartcampus.activity;

/**
 * Closes the track progress dialog once the load has ended, whatever its outcome.
 */
class TrackDialogCloser implements Runnable {
	final TrackLoader loader;

	TrackDialogCloser(TrackLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		if (this.loader.activity.progressDialog != null) {
			this.loader.activity.progressDialog.dismiss();
		}
	}
}
