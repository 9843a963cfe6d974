/*
 * Posted to the UI thread after each delay. While playback is active it shows the progress layout
 * again, then runs the next step.
 */
package com.fenlatix.smartcampus.activity;

import android.view.View;

class NextPlaybackStep implements Runnable {
	final PlaybackStepDelay delay;

	NextPlaybackStep(PlaybackStepDelay delay) {
		this.delay = delay;
	}

	@Override
	public void run() {
		if (this.delay.step.loader.activity.isActive) {
			this.delay.step.loader.activity.progressLayout.setVisibility(View.VISIBLE);
		}
		this.delay.step.loader.activity.playbackStep.run();// 继续播放
	}
}
