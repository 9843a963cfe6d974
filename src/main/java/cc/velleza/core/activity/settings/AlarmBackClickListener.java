/*
 * Parses the edit field's text around its colon into the alarm entity, then returns to the alarm
 * list with the activity's alarmClock extra and finishes the editing screen.
 */
package cc.velleza.core.activity.settings;

import android.content.Intent;
import android.view.View;

import com.fenlatix.smartcampus.activity.AlarmClockActivity;

/**
 * 把编辑后的时间写回闹钟,带回闹钟列表界面后关闭本界面
 */
class AlarmBackClickListener implements View.OnClickListener {

    final UpdateAlarmClockActivity activity;

    AlarmBackClickListener(UpdateAlarmClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Expects text such as 07:30, giving 7 to setH and 30 to setS; text without a colon or
        // with non-digits makes the indexing or parseInt throw.
        String[] time = activity.timeEdit.getText().toString().split(":");
        activity.alarmEntity.setH(Integer.parseInt(time[0]));
        activity.alarmEntity.setS(Integer.parseInt(time[1]));
        Intent intent = new Intent(activity, AlarmClockActivity.class);
        intent.putExtra("alarmClock", activity.alarmClock);
        // CLEAR_TOP with SINGLE_TOP goes back to an existing alarm list instance, removes the
        // screens above it and hands it this intent instead of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.openActivity(intent);
        activity.finish();
    }
}
