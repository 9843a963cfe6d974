package cc.velleza.core.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 弹性效果: a drag on the view moves it a third of the distance, and it springs back when
 * released. It only gets touches that no child took, so taps on children still work.
 */
public class ElasticTouchListener implements View.OnTouchListener {
	private float downY;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			v.setTranslationY((event.getRawY() - downY) / 3);
			break;
		default:
			v.animate().translationY(0).setDuration(300).start();
			break;
		}
		return true;
	}
}
