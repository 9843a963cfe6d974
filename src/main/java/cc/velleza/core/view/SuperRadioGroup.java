/*
 * Single-choice group for RadioButtons at any depth. After inflation it walks the whole child tree
 * and becomes each button's check listener. checkedId holds the current choice. When another
 * button turns on, the old one is turned off and the outer listener gets the new id.
 */
package cc.velleza.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit in nested layouts: checking one unchecks the others and
 * tells the listener, also when checked from code.
 */
public class SuperRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(SuperRadioGroup group, int checkedId);
	}

	private OnCheckedChangeListener listener;
	private int checkedId = View.NO_ID;

	public SuperRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only children present at inflation are bound, so buttons added later do not join the
		// group.
		bind(this);
	}

	private void bind(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				((RadioButton) child).setOnCheckedChangeListener(this);
				if (((RadioButton) child).isChecked())
					checkedId = child.getId();
			}
			else if (child instanceof ViewGroup)
				bind((ViewGroup) child);
		}
	}

	/**
	 * id must belong to a RadioButton inside this group; setChecked then runs onCheckedChanged.
	 */
	public void check(int id) {
		((RadioButton) findViewById(id)).setChecked(true);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Ignores uncheck events, including the one from unchecking the previous button below, and
		// re-checks of the current button, so the listener fires once per change.
		if (!isChecked || button.getId() == checkedId)
			return;
		int previous = checkedId;
		checkedId = button.getId();
		// NO_ID means nothing was checked yet, as in a group that started with no button checked.
		if (previous != View.NO_ID)
			((RadioButton) findViewById(previous)).setChecked(false);
		if (listener != null)
			listener.onCheckedChanged(this, checkedId);
	}
}
