package cc.velleza.core.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one grid tile, kept in the tile's tag by MainGridAdapter.
 */
class MainGridViewHolder {
	final MainGridAdapter adapter;
	ImageView icon;
	TextView text;

	MainGridViewHolder(MainGridAdapter adapter) {
		this.adapter = adapter;
	}
}
