/*
 * Vertical layout with a label TextView above a SeekBar that runs 0 to 100. It exposes the bar's
 * listener and progress. Callers set the label text and slide the label by its left margin to
 * follow the thumb.
 */
package cc.velleza.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 带数值标签的拖动条: a 0-100 SeekBar with a value label above it that callers move along with
 * the thumb.
 */
public class MySeekBar extends LinearLayout {
	private final TextView valueText;
	private final SeekBar seekBar;

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		valueText = new TextView(context);
		seekBar = new SeekBar(context);
		seekBar.setMax(100);
		// The label wraps its content, so a left margin can move it sideways.
		addView(valueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		seekBar.setOnSeekBarChangeListener(listener);
	}

	public void setSeekBarProgress(int progress) {
		seekBar.setProgress(progress);
	}

	public int getProgress() {
		return seekBar.getProgress();
	}

	public void setTextViewText(String text) {
		valueText.setText(text);
	}

	public void setTextViewPosition(int left) {
		((LayoutParams) valueText.getLayoutParams()).leftMargin = left;
		// Changing leftMargin in place has no effect until a layout pass is requested.
		valueText.requestLayout();
	}
}
