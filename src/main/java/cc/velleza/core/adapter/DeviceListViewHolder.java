package cc.velleza.core.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one device row, kept in the row's tag by DeviceListAdapter.
 */
class DeviceListViewHolder {
	final DeviceListAdapter adapter;
	ImageView icon;
	TextView nameText;
	TextView locationText;
	TextView timeText;

	DeviceListViewHolder(DeviceListAdapter adapter) {
		this.adapter = adapter;
	}
}
