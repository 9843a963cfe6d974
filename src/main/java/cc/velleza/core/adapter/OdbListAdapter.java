package cc.velleza.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velleza.core.entity.SHX913Response;
import cc.velleza.core.util.ResourceUtil;

import java.util.List;

/**
 * Backs a list of SHX913Response rows. setData must be called before the list is shown, since
 * getCount reads the list directly.
 */
public class OdbListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<SHX913Response> items;

	public OdbListAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(List<SHX913Response> items) {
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
		// The position is used as the id, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OdbListViewHolder holder = null;
		// A new row builds its holder once and stores it in the tag, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "odb_list_item"), null);
			holder = new OdbListViewHolder(this);			
			holder.icon = (ImageView) convertView.findViewById(ResourceUtil.getViewId(context, "dop"));			
			holder.nameText = (TextView) convertView.findViewById(ResourceUtil.getViewId(context, "tv_name"));
			holder.unitText = (TextView) convertView.findViewById(ResourceUtil.getViewId(context, "tv_danwei"));
			holder.valueText = (TextView) convertView.findViewById(ResourceUtil.getViewId(context, "tv_value"));
			holder.updateTimeText = (TextView) convertView.findViewById(ResourceUtil.getViewId(context, "tv_update_time"));
			convertView.setTag(holder);
		} else {
			holder = (OdbListViewHolder) convertView.getTag();
		}
		SHX913Response item = items.get(position);
		// A null entry leaves a recycled row showing the previous row's text.
		if(item != null){
			holder.unitText.setText("单位：" + item.getDanwei());
			holder.nameText.setText("名称:"+ item.getName());
			holder.updateTimeText.setText("更新时间:"+item.getUpdateTime());
			// The unit follows the value with no space, so value 12 with unit V shows as "12V"
			// after the prefix.
			holder.valueText.setText("值:"+item.getValue()+item.getDanwei());
		}
		return convertView;
	}
}
