/*
 * Keeps one alarm entity's open flag in step with its row switch. Each switch change sets isopen
 * on the entity captured at bind time, without touching the list or the views.
 */
package cc.velleza.core.activity.settings;

import android.view.View;

import cc.velleza.core.entity.SHX007AlarmClock.SHX007AlarmClockEntity;
import cc.velleza.core.view.SwitchView;

class AlarmSwitchListener implements SwitchView.OnSwitchChangeListener {

    final AlarmClockAdapter adapter;
    private final SHX007AlarmClockEntity entity;

    AlarmSwitchListener(AlarmClockAdapter adapter, SHX007AlarmClockEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onSwitchChange(View view, boolean isOpen) {
        entity.setIsopen(isOpen);
    }
}
