package com.fenlatix.smartcampus.activity;

import android.view.View;

class GaodeMapActivity$8$5$2 implements View.OnClickListener {
	final GaodeMapActivity$8$5 outer;

	GaodeMapActivity$8$5$2(GaodeMapActivity$8$5 paramAnonymous2) {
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
