/*
 * Copies each switch toggle straight into the alarm entity through setIsopen, and nothing else is
 * saved here.
 */
package cc.velleza.core.activity.settings;

import android.view.View;

import cc.velleza.core.view.SwitchView;

class AlarmOpenSwitchListener implements SwitchView.OnSwitchChangeListener {

    final UpdateAlarmClockActivity activity;

    AlarmOpenSwitchListener(UpdateAlarmClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchChange(View view, boolean isOpen) {
        activity.alarmEntity.setIsopen(isOpen);
    }
}
