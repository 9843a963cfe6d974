package com.fenlatix.smartcampus.activity;

/**
 * The server returned no track points for the chosen period.
 */
class NoTrackNotice implements Runnable {
	final TrackLoader loader;

	NoTrackNotice(TrackLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		this.loader.activity.showToast("该时间段内没有轨迹数据!");
	}
}
