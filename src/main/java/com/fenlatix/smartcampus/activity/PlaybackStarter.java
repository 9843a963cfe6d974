/*
 * Runs on the UI thread once TrackLoader has filled the path. It shows the playback controls,
 * binds three buttons to listeners that share this starter, and plays the first step.
 */
package com.fenlatix.smartcampus.activity;

import android.view.View;

class PlaybackStarter implements Runnable {
	final TrackLoader loader;

	PlaybackStarter(TrackLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		this.loader.activity.playbackControlLayout.setVisibility(View.VISIBLE);
		this.loader.activity.playButton
				.setOnClickListener(new PlayPauseClickListener(this));
		this.loader.activity.pauseButton
				.setOnClickListener(new ReplayClickListener(this));
		this.loader.activity.stopButton
				.setOnClickListener(new StopPlaybackClickListener(this));
		this.loader.activity.playbackStep.run();
	}
}
