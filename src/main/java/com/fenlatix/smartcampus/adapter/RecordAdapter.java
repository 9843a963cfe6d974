/*
 * Shows a list of GrowUpRecord items as expandable groups with exactly one child each. The group
 * row is the record's title. The child is a card with the content text and, when the image URL is
 * non-empty, a picture loaded through ImageLoader. Every group position is a direct index into the
 * items list.
 */
package com.fenlatix.smartcampus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlatix.smartcampus.entity.GrowUpRecord;
import com.image.loader.ImageLoader;

import java.util.List;

/**
 * 成长记录: one group per record, titled by the record; its child shows the text and picture.
 */
public class RecordAdapter extends BaseExpandableListAdapter {

	private final Context context;
	/**
	 * Held by reference, not copied: changes the caller makes to the list appear on the next
	 * redraw, and setItems only swaps the reference.
	 */
	private List<GrowUpRecord> items;
	private final ImageLoader imageLoader;

	public RecordAdapter(Context context, List<GrowUpRecord> items) {
		this.context = context;
		this.items = items;
		// One loader per adapter, shared by every child card.
		this.imageLoader = new ImageLoader(context);
	}

	public void setItems(List<GrowUpRecord> items) {
		this.items = items;
	}

	public List<GrowUpRecord> getItems() {
		return items;
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each record has exactly one child, its detail card.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child is the same record object as its group.
		return items.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		title.setPadding(60, 20, 20, 20);
		title.setTextSize(16);
		title.setText(items.get(groupPosition).getTitle());
		return title;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call builds a fresh card; only records with an image URL
		// get an image view.
		LinearLayout card = new LinearLayout(context);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setPadding(60, 10, 20, 20);
		GrowUpRecord record = items.get(groupPosition);
		TextView content = new TextView(context);
		content.setText(record.getContent());
		card.addView(content);
		// A null or empty URL means no ImageView is added and the loader is not called.
		if (record.getImageUrl() != null && record.getImageUrl().length() > 0) {
			ImageView picture = new ImageView(context);
			picture.setAdjustViewBounds(true);
			// Full width with wrap_content height; with adjustViewBounds, the height follows the
			// picture's aspect ratio.
			card.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			imageLoader.displayImage(picture, record.getImageUrl());
		}
		return card;
	}
}
