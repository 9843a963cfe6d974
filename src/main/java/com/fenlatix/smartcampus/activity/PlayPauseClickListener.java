/*
 * Toggles playback. Pausing clears isActive, so the pending step does nothing. Resuming sets it
 * and runs a step at once, which queues the next delay.
 */
package com.fenlatix.smartcampus.activity;

import android.view.View;

import com.fenlatix.smartcampus.R;

class PlayPauseClickListener implements View.OnClickListener {
	final PlaybackStarter starter;

	PlayPauseClickListener(PlaybackStarter starter) {
		this.starter = starter;
	}

	@Override
	public void onClick(View view) {
		if (this.starter.loader.activity.isActive) {// 正在播放，按钮变成暂停
			this.starter.loader.activity.isActive = false;
			this.starter.loader.activity.playButton
					.setBackgroundResource(R.drawable.playback_paused);
		} else {// 点击按钮继续播放
			// isActive must be set before the run, because PlaybackStep does nothing while it is
			// false.
			this.starter.loader.activity.isActive = true;
			this.starter.loader.activity.playbackStep.run();
			this.starter.loader.activity.playButton
					.setBackgroundResource(R.drawable.playback_playing);
		}
	}
}
