package com.fenlatix.smartcampus.activity;

/**
 * The server returned no track points for the chosen period.
 */
class NoTrackNotice implements Runnable {
	final TrackLoader outer;

	NoTrackNotice(TrackLoader paramAnonymous2) {
		this.outer = paramAnonymous2;
	}

	@Override
	public void run() {
		this.outer.activity.showToast("该时间段内没有轨迹数据!");
	}
}
