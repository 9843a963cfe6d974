package cc.velleza.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velleza.core.entity.MobileDevicAndLocation;
import cc.velleza.core.util.ResourceUtil;

import java.util.List;

/**
 * List of devices with their last location. setData must be called before the list is attached,
 * because getCount reads the list directly.
 */
public class DeviceListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater ;
	private List<MobileDevicAndLocation> items;

	public DeviceListAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(List<MobileDevicAndLocation> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids follow the current order only.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceListViewHolder holder = null;
		// The holder is created once per inflated row and found again through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "devicelistitem"),
					null);
			holder = new DeviceListViewHolder(this);			
			holder.icon = (ImageView) convertView.findViewById(ResourceUtil.getViewId(context, "dop"));			
			holder.nameText = (TextView) convertView.findViewById(ResourceUtil.getViewId(context, "device_name"));
			holder.locationText = (TextView) convertView.findViewById(ResourceUtil.getViewId(context, "device_location"));
			holder.timeText = (TextView) convertView.findViewById(ResourceUtil.getViewId(context, "location_time"));
			convertView.setTag(holder);
		} else {
			holder = (DeviceListViewHolder) convertView.getTag();
		}
		MobileDevicAndLocation item = items.get(position);
		// A null entry leaves a recycled row with the previous device's text.
		if(item != null){
			String deviceName = item.getDeviecName();
			String online;
			// A state of 0 counts as online, and every other value counts as offline.
			if(item.getDeviceOnLineState()==0){
				online = context.getString(ResourceUtil.getStringId(context, "device_state_online"));
			}
			else{
				online = context.getString(ResourceUtil.getStringId(context, "device_state_offline"));
			}
			holder.nameText.setText("设备名称:"+deviceName+"("+online+")");
			holder.locationText.setText(item.getAddress());
			holder.timeText.setText("最后定位:"+item.getGpsTime());
		}
		return convertView;
	}
}
