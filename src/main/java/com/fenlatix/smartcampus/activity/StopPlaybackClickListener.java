package com.fenlatix.smartcampus.activity;

import android.view.View;

class StopPlaybackClickListener implements View.OnClickListener {
	final PlaybackStarter outer;

	StopPlaybackClickListener(PlaybackStarter paramAnonymous2) {
		this.outer = paramAnonymous2;
	}

	@Override
	public void onClick(View paramAnonymousView) {// 停止播放
		this.outer.outer.activity.playbackControlLayout
				.setVisibility(View.GONE);
		this.outer.outer.activity.progressLayout.setVisibility(View.GONE);
		this.outer.outer.activity.isActive = false;
		this.outer.outer.activity.clearMap();
		this.outer.outer.activity.initDeviceMarker();
	}
}
