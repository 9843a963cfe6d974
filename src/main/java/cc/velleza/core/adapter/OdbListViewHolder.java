package cc.velleza.core.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one ODB row, kept in the row's tag by OdbListAdapter.
 */
class OdbListViewHolder {
	final OdbListAdapter adapter;
	ImageView icon;
	TextView nameText;
	TextView unitText;
	TextView valueText;
	TextView updateTimeText;

	OdbListViewHolder(OdbListAdapter adapter) {
		this.adapter = adapter;
	}
}
