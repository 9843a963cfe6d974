package com.fenlatix.smartcampus.activity;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
	final PlaybackStarter outer;

	PlayPauseClickListener(PlaybackStarter paramAnonymous2) {
		this.outer = paramAnonymous2;
	}

	@Override
	public void onClick(View paramAnonymousView) {
		// Pausing only clears isActive, which ends the step chain; resuming must run the step
		// again to restart it.
		if (this.outer.outer.activity.isActive) {// 正在播放，按钮变成暂停
			this.outer.outer.activity.isActive = false;
			this.outer.outer.activity.playButton
					.setBackgroundResource(2130838092);
		} else {// 点击按钮继续播放
			this.outer.outer.activity.isActive = true;
			this.outer.outer.activity.stopRunnable.run();
			this.outer.outer.activity.playButton
					.setBackgroundResource(2130838094);
		}
	}
}
