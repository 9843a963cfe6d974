/*
 * Binds each alarm clock to a recycled row that holds a time label and an on/off switch. Toggling
 * the switch writes straight to the entity object in the list, so the caller sees the change
 * without any refresh. setEntities swaps the list, and notifyDataSetChanged is needed afterwards
 * to redraw the rows.
 */
package com.fenlatix.smartcampus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.velleza.core.view.SwitchView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.activity.AlarmClockActivity;
import com.fenlatix.smartcampus.entity.SHX520Alarmclock;

import java.util.List;

/**
 * 设备类型27的闹钟列表: each row shows the time as HH:mm and a switch that sets the clock's open
 * flag in memory; the add button sends the clocks.
 */
public class AlarmClock520Adapter extends BaseAdapter {

	private List<SHX520Alarmclock.SHX520AlarmClockEntity> entities;
	private final LayoutInflater inflater;

	public AlarmClock520Adapter(List<SHX520Alarmclock.SHX520AlarmClockEntity> entities, AlarmClockActivity activity) {
		this.entities = entities;
		this.inflater = LayoutInflater.from(activity);
	}

	public void setEntities(List<SHX520Alarmclock.SHX520AlarmClockEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_alarm_clock, parent, false);
		SwitchView switchView = (SwitchView) convertView.findViewById(R.id.item_switch_view);
		TextView timeText = (TextView) convertView.findViewById(R.id.item_text_view);
		final SHX520Alarmclock.SHX520AlarmClockEntity entity = entities.get(position);
		switchView.setSwitchStatus(entity.getIsopen());
		// %02d pads each number to two digits: getH 7 and getS 5 give 07:05.
		timeText.setText(String.format("%02d:%02d", entity.getH(), entity.getS()));
		// Attached on every bind so the switch updates the entity at this position, not the one
		// the recycled row showed before.
		switchView.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChange(View v, boolean isOpen) {
				entity.setIsopen(isOpen);
			}
		});
		return convertView;
	}
}
