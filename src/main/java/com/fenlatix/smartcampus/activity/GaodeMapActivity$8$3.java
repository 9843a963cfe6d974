package com.fenlatix.smartcampus.activity;

/**
 * The server returned no track points for the chosen period.
 */
class GaodeMapActivity$8$3 implements Runnable {
	final GaodeMapActivity$8 outer;

	GaodeMapActivity$8$3(GaodeMapActivity$8 paramAnonymous2) {
		this.outer = paramAnonymous2;
	}

	@Override
	public void run() {
		this.outer.activity.showToast("该时间段内没有轨迹数据!");
	}
}
