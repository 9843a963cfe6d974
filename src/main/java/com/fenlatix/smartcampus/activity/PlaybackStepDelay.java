/*
 * Waits between playback points, then clears workerThread and posts the next step. A seek bar at
 * 50 waits 1200 - 500 = 700 ms.
 */
package com.fenlatix.smartcampus.activity;

class PlaybackStepDelay implements Runnable {
	final PlaybackStep step;

	PlaybackStepDelay(PlaybackStep step) {
		this.step = step;
	}

	@Override
	public void run() {
		try {// 进度越大，两点之间的间隔越短
			Thread.sleep(1200 - this.step.loader.activity.playbackSeekBar
					.getProgress()
					* 10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.step.loader.activity.workerThread = null;
		this.step.loader.activity.runOnUiThread(new NextPlaybackStep(this));
	}
}
