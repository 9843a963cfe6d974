package com.fenlatix.smartcampus.activity;

import android.view.View;

/**
 * Runs on the UI thread once the path is loaded: shows the controls, binds their buttons and
 * starts the first step.
 */
class PlaybackStarter implements Runnable {
	final TrackLoader outer;

	PlaybackStarter(TrackLoader paramAnonymous2) {
		this.outer = paramAnonymous2;
	}

	@Override
	public void run() {
		this.outer.activity.playbackControlLayout.setVisibility(View.VISIBLE);
		this.outer.activity.playButton
				.setOnClickListener(new PlayPauseClickListener(this));
		this.outer.activity.pauseButton
				.setOnClickListener(new ReplayClickListener(this));
		this.outer.activity.stopButton
				.setOnClickListener(new StopPlaybackClickListener(this));
		this.outer.activity.stopRunnable.run();
	}
}
