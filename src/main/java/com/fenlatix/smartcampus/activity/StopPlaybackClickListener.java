/*
 * Ends track playback. It hides the playback controls and the progress bar, clears the active
 * flag, clears the map and puts the device marker back.
 */
package com.fenlatix.smartcampus.activity;

import android.view.View;

class StopPlaybackClickListener implements View.OnClickListener {
	final PlaybackStarter starter;

	StopPlaybackClickListener(PlaybackStarter starter) {
		this.starter = starter;
	}

	@Override
	public void onClick(View view) {// 停止播放
		this.starter.loader.activity.playbackControlLayout
				.setVisibility(View.GONE);
		this.starter.loader.activity.progressLayout.setVisibility(View.GONE);
		this.starter.loader.activity.isActive = false;
		this.starter.loader.activity.clearMap();
		this.starter.loader.activity.initDeviceMarker();
	}
}
