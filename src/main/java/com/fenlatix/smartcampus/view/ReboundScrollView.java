package com.fenlatix.smartcampus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 回弹ScrollView: dragged past its top or bottom, the content follows at half the distance and
 * springs back when released.
 */
public class ReboundScrollView extends ScrollView {
	private float lastY;
	private boolean pulling;

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View content = getChildAt(0);
		if (content != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				if (pulling || dy > 0 && !canScrollVertically(-1) || dy < 0 && !canScrollVertically(1)) {
					pulling = true;
					content.setTranslationY(content.getTranslationY() + dy / 2);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling) {
					pulling = false;
					content.animate().translationY(0).setDuration(300).start();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
