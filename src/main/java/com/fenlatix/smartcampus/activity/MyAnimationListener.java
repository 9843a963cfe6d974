/*
 * Sets the final geometry of an ImageShowerActivity's image view when an animation ends. The
 * layout width and height are multiplied by the scale factors, and the left and top margins become
 * start plus delta.
 */
package com.fenlatix.smartcampus.activity;

import android.view.animation.Animation;
import android.widget.LinearLayout;

class MyAnimationListener implements Animation.AnimationListener{

	ImageShowerActivity activity;
	private float scaleWidth;
	private float scaleHeight;
	private float startLeft;
	private float deltaLeft;
	private float startTop;
	private float deltaTop;

	MyAnimationListener(ImageShowerActivity activity, float scaleWidth, float scaleHeight,
			float startLeft, float deltaLeft, float startTop, float deltaTop) {
		this.activity = activity;
		this.scaleWidth = scaleWidth;
		this.scaleHeight = scaleHeight;
		this.startLeft = startLeft;
		this.deltaLeft = deltaLeft;
		this.startTop = startTop;
		this.deltaTop = deltaTop;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The image view's parent must use LinearLayout params or this cast fails.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.imageView.getLayoutParams();
		// The compound assignment truncates back to int: a width of 400 scaled by 0.33 becomes
		// 132.
		params.width *= scaleWidth;
		params.height *= scaleHeight;
		params.leftMargin = (int)(startLeft + deltaLeft);
		params.topMargin = (int)(startTop + deltaTop);
		activity.imageView.setLayoutParams(params);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
}
