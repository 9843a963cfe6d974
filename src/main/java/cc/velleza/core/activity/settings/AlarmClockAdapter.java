/*
 * Feeds a ListView of alarm rows from a list of alarm entities, one row per entity. Each row shows
 * the entity's on/off state in a SwitchView and its time as zero-padded HH:mm. Toggling the switch
 * writes straight back into the same entity object through AlarmSwitchListener, so the list itself
 * holds the edited state.
 */
package cc.velleza.core.activity.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlatix.smartcampus.activity.AlarmClockActivity;

import cc.velleza.core.entity.SHX007AlarmClock.SHX007AlarmClockEntity;
import cc.velleza.core.util.ResourceUtil;
import cc.velleza.core.view.SwitchView;

import java.util.List;

class AlarmClockAdapter extends BaseAdapter {

    final AlarmClockActivity activity;

    public AlarmClockAdapter(AlarmClockActivity activity, List entities, LayoutInflater inflater) {
        super();
        this.activity = activity;
        this.entities = entities;
        this.inflater = inflater;
    }

    List<SHX007AlarmClockEntity> entities;
    LayoutInflater inflater;

    /**
     * Swaps the backing list only; a ListView redraws with the new rows after notifyDataSetChanged
     * is called.
     */
    public void setEntities(List<SHX007AlarmClockEntity> entities) {
        this.entities = entities;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // On first use of a row view, the switch and time views are cached as tags keyed by their
        // own resource ids, since setTag(int, Object) needs resource-id keys. Recycled rows then
        // skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtil.getLayoutId(this.activity.context, "alarmclock_listview_item"), null);
            SwitchView switchView = (SwitchView) convertView.findViewById(ResourceUtil.getId(this.activity.context, "alarmclock_item_switch"));
            TextView time = (TextView) convertView.findViewById(ResourceUtil.getId(this.activity.context, "alarmclock_item_time"));
            convertView.setTag(ResourceUtil.getId(this.activity.context, "alarmclock_item_switch"), switchView);
            convertView.setTag(ResourceUtil.getId(this.activity.context, "alarmclock_item_time"), time);
        }
        SwitchView switchView = (SwitchView) convertView.getTag(ResourceUtil.getId(this.activity.context, "alarmclock_item_switch"));
        TextView timeView = (TextView) convertView.getTag(ResourceUtil.getId(this.activity.context, "alarmclock_item_time"));
        SHX007AlarmClockEntity item = this.entities.get(position);
        switchView.setSwitchStatus(item.getIsopen());
        int s = item.getS();
        int h = item.getH();
        String sminute = "";
        String shour = "";
        // Pads single digits: h 7 and s 5 give "07:05". Values of 10 or more, and negative ones,
        // are printed as they are.
        if (s >= 0 && s <= 9) {
            sminute = "0" + s;
        } else {
            sminute = s + "";
        }
        if (h >= 0 && h <= 9) {
            shour = "0" + h;
        } else {
            shour = h + "";
        }
        timeView.setText(new StringBuilder(shour).append(":").append(sminute).toString());
        // A fresh listener is set on every bind, so a recycled row toggles the entity now at this
        // position, not the one it showed before.
        switchView.setOnSwitchChangeListener(new AlarmSwitchListener(this, item));
        return convertView;
    }

    @Override
    public int getCount() {
        return this.entities.size();
    }

    @Override
    public Object getItem(int position) {
        return this.entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
