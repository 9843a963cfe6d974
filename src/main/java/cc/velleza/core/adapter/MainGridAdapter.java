package cc.velleza.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velleza.core.activity.shoukuxing.CarTypeItem;
import cc.velleza.core.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of CarTypeItem tiles. The list is fixed at construction and must not be null.
 */
public class MainGridAdapter extends BaseAdapter {

	private List<CarTypeItem> items;
	private Context context;

	private LayoutInflater inflater;

	public MainGridAdapter(Context context, ArrayList<CarTypeItem> items) {

		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context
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
		// The position is used as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MainGridViewHolder holder = null;
		// The holder is built once per inflated tile and reused through the view tag.
		if (convertView == null) {
			convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "maingridviewitem"),
					null);
			holder = new MainGridViewHolder(this);			
			holder.icon = (ImageView) convertView.findViewById(ResourceUtil.getViewId(context, "itemImage"));
			holder.text = (TextView) convertView.findViewById(ResourceUtil.getViewId(context, "itemText"));
			convertView.setTag(holder);
		} else {
			holder = (MainGridViewHolder) convertView.getTag();
		}
		CarTypeItem item = items.get(position);
		// A null item leaves a recycled tile with its previous text and icon.
		if(item != null){
			holder.text.setText(item.getText());
			// The item's id is used as the drawable resource for the tile icon.
			holder.icon.setImageResource(item.getId());
		}
		return convertView;
	}
}
