/*
 * Custom-drawn on/off switch. A click flips open and tells the listener, while setSwitchStatus
 * changes the state silently; both redraw through invalidate. onDraw paints a pill-shaped track,
 * green when open and grey when closed, with a white knob at the right or left end.
 */
package cc.velleza.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关控件: a tap flips it and tells the listener. setSwitchStatus only sets the state, so code
 * can undo a switch without a callback.
 */
public class SwitchView extends View {

	public interface OnSwitchChangeListener {
		void onSwitchChange(View view, boolean isOpen);
	}

	private boolean open;
	private OnSwitchChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Made clickable so that taps reach performClick.
		setClickable(true);
	}

	public void setSwitchStatus(boolean open) {
		this.open = open;
		invalidate();
	}

	public boolean getSwitchStatus() {
		return open;
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		setSwitchStatus(!open);
		if (listener != null)
			listener.onSwitchChange(this, open);
		// The listener sees the new state before the view's own OnClickListener runs in
		// super.performClick.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Default size is 52 by 30 dp, e.g. 156 by 90 px at density 3, limited by the parent's
		// measure spec.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// r is half the height, so the track's ends are semicircles and the knob centre sits r in
		// from an edge.
		float h = getHeight(), w = getWidth(), r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(open ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// A knob radius of r - 3 leaves a 3 px rim of track colour around it.
		canvas.drawCircle(open ? w - r : r, r, r - 3, paint);
	}
}
