package cc.velleza.core.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The map list adapter whose rows are swapped with setItems.
 */
public class ListItemAdapter extends MapListAdapter {

	public ListItemAdapter(Context context, List<Map<String, Object>> items, int layout, String[] from, int[] to) {
		super(context, items, layout, from, to);
	}

	public void setItems(List<Map<String, Object>> items) {
		setData(items);
	}
}
