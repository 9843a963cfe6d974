/*
 * Builds NumberPicker wheels for a date and time picker inside a host ViewGroup. The constructor
 * creates all five wheels and keeps the day range matched to the chosen year and month.
 * initDateTimePicker sets the values, then replaces the host's children with one row of wheels.
 * screenSize or screenHeight and setShowTime must be set before that call, since it reads them
 * while building the row.
 */
package cc.velleza.core.view.date;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 日期时间滚轮: puts year, month, day, hour and minute wheels into the given layout. getTime()
 * gives "y-M-d H:m" with a 1-based month. setShowTime(true) shows the time wheels only.
 */
public class WheelMain1 {
	/**
	 * Public sizes read only by initDateTimePicker; screenHeight wins when it is positive.
	 */
	public int screenSize;
	public int screenHeight;
	/**
	 * The constructor casts the given view, so anything that is not a ViewGroup throws
	 * ClassCastException.
	 */
	private final ViewGroup view;
	/**
	 * Decides whether the hour and minute wheels are added; with hasTime false and showTime true,
	 * the row is empty.
	 */
	private final boolean hasTime;
	private boolean showTime;
	private final NumberPicker year, month, day, hour, minute;

	public WheelMain1(View view, boolean hasTime) {
		this.view = (ViewGroup) view;
		this.hasTime = hasTime;
		year = wheel(1900, 2100);
		month = wheel(1, 12);
		day = wheel(1, 31);
		hour = wheel(0, 23);
		minute = wheel(0, 59);
		NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		year.setOnValueChangedListener(dayRange);
		month.setOnValueChangedListener(dayRange);
	}

	private NumberPicker wheel(int min, int max) {
		NumberPicker picker = new NumberPicker(view.getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		// Stops the wheel's inner text field from taking focus, so values change by scrolling, not
		// typing.
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		return picker;
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// Day 1 keeps set() from rolling into the next month when today's day is larger than the
		// target month's last day.
		calendar.set(year.getValue(), month.getValue() - 1, 1);
		// February of a leap year gives 29. setMaxValue also pulls a larger current day down to
		// the new maximum.
		day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	/**
	 * month is 0-based, as Calendar.MONTH gives it.
	 */
	public void initDateTimePicker(int y, int m, int d, int h, int min) {
		year.setValue(y);
		month.setValue(m + 1);
		// setValue does not fire the change listener, so the day range is refreshed here before d
		// is applied.
		updateDays();
		day.setValue(d);
		hour.setValue(h);
		minute.setValue(min);
		// The wheels share the width; their height follows the screen size the caller gave.
		int size = screenHeight > 0 ? screenHeight : screenSize;
		// Zero width with weight 1 shares the row evenly. Height is a quarter of the size, e.g.
		// 1920 gives 480, or wrap-content when no size was set.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size > 0 ? size / 4 : ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		LinearLayout row = new LinearLayout(view.getContext());
		if (!showTime) {
			row.addView(year, params);
			row.addView(month, params);
			row.addView(day, params);
		}
		if (hasTime) {
			row.addView(hour, params);
			row.addView(minute, params);
		}
		// Removes whatever the host held, so the new row is its only child.
		view.removeAllViews();
		view.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public String getTime() {
		// Fields are not zero-padded, so March 5 at 9:07 reads as year-3-5 9:7.
		return year.getValue() + "-" + month.getValue() + "-" + day.getValue() + " " + hour.getValue() + ":" + minute.getValue();
	}
}
