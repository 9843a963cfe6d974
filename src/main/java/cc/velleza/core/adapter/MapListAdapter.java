package cc.velleza.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * List of maps: each row shows the values under the keys in from in the views with the ids in to
 * (text in a TextView, a drawable id in an ImageView). The row's tag is left to subclasses.
 */
public class MapListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List<Map<String, Object>> data;
	private final int layout;
	private final String[] from;
	private final int[] to;

	public MapListAdapter(Context context, List<Map<String, Object>> data, int layout, String[] from, int[] to) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.layout = layout;
		this.from = from;
		this.to = to;
	}

	public void setData(List<Map<String, Object>> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(layout, parent, false);
		Map<String, Object> item = data.get(position);
		for (int i = 0; i < from.length; i++) {
			View view = convertView.findViewById(to[i]);
			Object value = item.get(from[i]);
			if (view instanceof TextView)
				((TextView) view).setText(value == null ? "" : value.toString());
			else if (view instanceof ImageView && value instanceof Integer)
				((ImageView) view).setImageResource((Integer) value);
		}
		return convertView;
	}
}
