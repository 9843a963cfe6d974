package com.fenlatix.smartcampus.activity;

class GaodeMapActivity$8$4$2$1 implements Runnable {
	final GaodeMapActivity$8$4$2 outer;

	GaodeMapActivity$8$4$2$1(GaodeMapActivity$8$4$2 paramAnonymous2) {
		this.outer = paramAnonymous2;
	}

	@Override
	public void run() {
		if (this.outer.outer.outer.activity.isActive) {
			this.outer.outer.outer.activity.progressLayout.setVisibility(0);
		}
		// Always calls the step; it checks isActive itself, so a paused playback ends here.
		this.outer.outer.outer.activity.stopRunnable.run();// 继续播放
	}
}
