package com.fenlatix.smartcampus.activity;

class NextPlaybackStep implements Runnable {
	final PlaybackStepDelay outer;

	NextPlaybackStep(PlaybackStepDelay paramAnonymous2) {
		this.outer = paramAnonymous2;
	}

	@Override
	public void run() {
		if (this.outer.outer.outer.activity.isActive) {
			this.outer.outer.outer.activity.progressLayout.setVisibility(0);
		}
		// Always calls the step; it checks isActive itself, so a paused playback ends here.
		this.outer.outer.outer.activity.stopRunnable.run();// 继续播放
	}
}
