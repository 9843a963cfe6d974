package cc.velleza.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.velleza.core.activity.shoukuxing.SpeedItem;
import cc.velleza.core.util.ResourceUtil;

import java.util.List;

/**
 * The inflater is only created in setData, so setData must run before the list asks for any view.
 */
public class SpeedAdapter extends BaseAdapter {
	private List<SpeedItem> items;
	private LayoutInflater inflater;
	private Context context;

	public SpeedAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Both the data and the inflater are set here.
	 */
	public void setData(List<SpeedItem> items) {
		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpeedViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "drs_speed_select_item"), null);
			holder = new SpeedViewHolder(this);
			holder.speedText = (TextView) convertView.findViewById(ResourceUtil.getViewId(context, "tv_select_speed_item"));			
			convertView.setTag(holder);
		} else {
			holder = (SpeedViewHolder) convertView.getTag();
		}
		SpeedItem item = items.get(position);
		// A null item leaves the recycled row's old speed text in place.
		if(item != null){
			// Appending "" makes a String, so setText never reads the number as a string resource
			// id.
			holder.speedText.setText(item.getSpeed()+"");
		}
		return convertView;
	}
}
