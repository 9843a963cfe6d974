package com.fenlatix.smartcampus.activity;

import android.view.View;

class ReplayClickListener implements View.OnClickListener {
	final PlaybackStarter outer;

	ReplayClickListener(PlaybackStarter paramAnonymous2) {
		this.outer = paramAnonymous2;
	}

	@Override
	public void onClick(View paramAnonymousView) {// 从头重新播放
		this.outer.outer.activity.isActive = true;
		this.outer.outer.activity.index = 0;
		this.outer.outer.activity.clearMap();
		this.outer.outer.activity.stopRunnable.run();
	}
}
