/*
 * Adapts a list of place records, each a map with name, phone, address and long keys, into rows of
 * the found-places list. Each row view is inflated once and its child views are cached in a holder
 * stored as the view's tag, so recycled rows are refilled without new lookups. The icon for each
 * row comes from the owning activity by position.
 */
package cc.velleza.core.activity.shoukuxing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import cc.velleza.core.util.ResourceUtil;

class FoundListAdapter extends BaseAdapter {
    final App_FoundListActivity activity;
    private Context context;
    private ArrayList<HashMap<String, Object>> items;

    /**
     * The raw list is kept as given, not copied, and must hold HashMap<String, Object> entries or
     * the reads in getView fail.
     */
    public FoundListAdapter(App_FoundListActivity activity, Context context, ArrayList items) {
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, boxed, rather than the record, so callers cannot reach the row
        // data through this method.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = LayoutInflater.from(this.context).inflate(ResourceUtil.layout(this.context, "foundlist_items"), null);
            holder.name = (TextView) convertView.findViewById(ResourceUtil.id(this.context, "tv_name"));
            holder.phone = (TextView) convertView.findViewById(ResourceUtil.id(this.context, "tv_phone"));
            holder.phone.setSelected(true);
            holder.address = (TextView) convertView.findViewById(ResourceUtil.id(this.context, "tv_adress"));
            holder.distance = (TextView) convertView.findViewById(ResourceUtil.id(this.context, "tv_long"));
            holder.icon = (ImageView) convertView.findViewById(ResourceUtil.id(this.context, "iv_found"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(this.activity.getIconResId(position));
        // All four keys must be present with non-null values, since toString is called on each
        // directly.
        holder.name.setText(this.items.get(position).get("name").toString());
        holder.phone.setText(this.items.get(position).get("phone").toString());
        holder.address.setText(this.items.get(position).get("address").toString());
        holder.distance.setText(this.items.get(position).get("long").toString());
        return convertView;
    }
}
