package com.fenlatix.smartcampus.activity;

import android.view.View;

/**
 * Runs on the UI thread once the path is loaded: shows the controls, binds their buttons and
 * starts the first step.
 */
class GaodeMapActivity$8$5 implements Runnable {
	final GaodeMapActivity$8 outer;

	GaodeMapActivity$8$5(GaodeMapActivity$8 paramAnonymous2) {
		this.outer = paramAnonymous2;
	}

	@Override
	public void run() {
		this.outer.activity.playbackControlLayout.setVisibility(View.VISIBLE);
		this.outer.activity.playButton
				.setOnClickListener(new GaodeMapActivity$8$5$1(this));
		this.outer.activity.pauseButton
				.setOnClickListener(new GaodeMapActivity$8$5$2(this));
		this.outer.activity.stopButton
				.setOnClickListener(new GaodeMapActivity$8$5$3(this));
		this.outer.activity.stopRunnable.run();
	}
}
