/*
 * Opens a wheel time picker dialog when the alarm time field is tapped. The wheels start from the
 * alarm entity's stored hour and minute. The confirm button hands the chosen time to
 * TimeSetListener to write into the field, and the cancel button does nothing.
 */
package cc.velleza.core.activity.settings;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cc.velleza.core.util.ResourceUtil;
import cc.velleza.core.view.date.JudgeDate;
import cc.velleza.core.view.date.ScreenInfo;
import cc.velleza.core.view.date.WheelMain1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class TimePickerClickListener implements View.OnClickListener {

	final UpdateAlarmClockActivity activity;

	TimePickerClickListener(UpdateAlarmClockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only EditText clicks open the dialog; other views are ignored.
		if (v instanceof EditText) {
			final EditText editText = (EditText) v;
			View timepickerview = this.activity.inflater.inflate(ResourceUtil.getLayoutId(
					this.activity.context, "timepicker"), null);
			ScreenInfo screenInfo = new ScreenInfo(this.activity);
			WheelMain1 wheelMain = new WheelMain1(timepickerview, true);
			wheelMain.setShowTime(true);
			// screenSize comes from a ScreenInfo built on this activity and is set before the
			// wheels are initialised.
			wheelMain.screenSize = screenInfo.getScreenSize();
			String time = editText.getText().toString();
			Calendar calendar = Calendar.getInstance();
			if (JudgeDate.isDate(time, "HH:mm")) {
				try {
					calendar.setTime(new SimpleDateFormat("HH:mm")
							.parse(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// Date parts are passed as zeros; the hour and the minute come from the activity's
			// alarm entity.
			wheelMain.initDateTimePicker(0, 0, 0, this.activity.alarmEntity.getH(), this.activity.alarmEntity.S);
			new AlertDialog.Builder(this.activity)
					.setTitle("选择时间")
					.setView(timepickerview)
					.setPositiveButton("确定",
							new TimeSetListener(this, wheelMain, editText))
					.setNegativeButton("取消",
							new TimePickerCancelListener(this)).show();
		}
	}

}
