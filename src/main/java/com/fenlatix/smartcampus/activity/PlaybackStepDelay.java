package com.fenlatix.smartcampus.activity;

class PlaybackStepDelay implements Runnable {
	final PlaybackStep outer;

	PlaybackStepDelay(PlaybackStep paramAnonymous2) {
		this.outer = paramAnonymous2;
	}

	@Override
	public void run() {
		// Example: progress 50 waits 1200 - 500 = 700 ms.
		try {// 进度越大，两点之间的间隔越短
			Thread.sleep(1200 - this.outer.outer.activity.playbackSeekBar
					.getProgress()
					* 10);
		} catch (InterruptedException localInterruptedException) {
			localInterruptedException.printStackTrace();
		}
		// Cleared so the next step may start a fresh timer thread.
		this.outer.outer.activity.workerThread = null;
		this.outer.outer.activity.activity3.runOnUiThread(new NextPlaybackStep(this));
	}
}
