package cc.velleza.core.adapter;

import android.widget.TextView;

/**
 * The speed row's text view, kept in the row's tag by SpeedAdapter.
 */
class SpeedViewHolder {
	final SpeedAdapter adapter;
	TextView speedText;

	SpeedViewHolder(SpeedAdapter adapter) {
		this.adapter = adapter;
	}
}
