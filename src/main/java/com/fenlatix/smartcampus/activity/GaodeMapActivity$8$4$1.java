package com.fenlatix.smartcampus.activity;

import android.view.animation.Animation;

/**
 * Ends the playback once the progress text has slid down by its height.
 */
class GaodeMapActivity$8$4$1 implements Animation.AnimationListener {
	final GaodeMapActivity$8$4 outer;

	GaodeMapActivity$8$4$1(GaodeMapActivity$8$4 paramAnonymous2, int height) {
		this.outer = paramAnonymous2;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The text is put back in place for the next playback; its layout is hidden already.
		this.outer.outer.activity.progressText.clearAnimation();
		this.outer.outer.activity.isActive = false;
	}
}
