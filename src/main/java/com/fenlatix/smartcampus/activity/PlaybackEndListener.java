package com.fenlatix.smartcampus.activity;

import android.view.animation.Animation;

/**
 * Ends the playback once the progress text has slid down by its height.
 */
class PlaybackEndListener implements Animation.AnimationListener {
	final PlaybackStep step;

	PlaybackEndListener(PlaybackStep step, int height) {
		this.step = step;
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
		this.step.loader.activity.progressText.clearAnimation();
		this.step.loader.activity.isActive = false;
	}
}
