/*
 * Caches the five child views of one found-list row so the adapter can refill a recycled row
 * without looking them up again.
 */
package cc.velleza.core.activity.shoukuxing;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    public TextView address;
    public ImageView icon;
    public TextView distance;
    public TextView name;
    public TextView phone;
    final FoundListAdapter adapter;

    ViewHolder(FoundListAdapter adapter) {
        this.adapter = adapter;
    }
}
