/*
 * Restarts track playback from the first point: it sets the active flag, resets the index to zero,
 * clears the map and runs the current playback step at once.
 */
package com.fenlatix.smartcampus.activity;

import android.view.View;

class ReplayClickListener implements View.OnClickListener {
	final PlaybackStarter starter;

	ReplayClickListener(PlaybackStarter starter) {
		this.starter = starter;
	}

	@Override
	public void onClick(View view) {// 从头重新播放
		this.starter.loader.activity.isActive = true;
		this.starter.loader.activity.index = 0;
		this.starter.loader.activity.clearMap();
		this.starter.loader.activity.playbackStep.run();
	}
}
