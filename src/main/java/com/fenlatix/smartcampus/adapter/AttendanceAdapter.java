/*
 * Fills an expandable list with attendance rows read from the local database. setLastDate queries
 * MG_UserMsgM rows whose XSK_Desc equals a fixed marker, newest first. It drops rows with no
 * creation time or older than the given date, then groups the rest by calendar day. The day keys
 * and their row lists sit in two parallel lists at matching indexes, and the group and child
 * callbacks read from those lists. The list stays empty until setLastDate runs, and setLastDate
 * only rebuilds the lists without notifying the view.
 */
package com.fenlatix.smartcampus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fenlatix.smartcampus.common.DBManager;
import com.fenlatix.smartcampus.common.DataBaseHelper;
import com.fenlatix.smartcampus.entity.MG_UserMsgM;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 考勤记录: the attendance records saved in the local database from the last date on, newest
 * first, one group per day.
 */
public class AttendanceAdapter extends BaseExpandableListAdapter {

	private final Context context;
	/**
	 * Parallel to records: records.get(i) holds the rows of the day string days.get(i).
	 */
	private final List<String> days = new ArrayList<String>();
	private final List<List<MG_UserMsgM>> records = new ArrayList<List<MG_UserMsgM>>();

	public AttendanceAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Reads the records from this date on again.
	 */
	public void setLastDate(Date lastDate) {
		// The last argument 1 asks for a writable database; DBManager reuses a helper already
		// opened for this context and database name.
		DBManager dbManager = new DBManager(context, DataBaseHelper.DB_NAME, null, DataBaseHelper.DB_VERSION, 1);
		// Rows arrive sorted by XSK_CreateTime descending, and the stored "yyyy-MM-dd HH:mm:ss"
		// text sorts in time order. So the LinkedHashMap below gets the days newest first, and
		// each day's rows newest first.
		List<MG_UserMsgM> rows = dbManager.query(MG_UserMsgM.class, false, null, "XSK_Desc=?",
				new String[] { "[SHX520_0084_Cow]" }, null, null, "XSK_CreateTime desc", null);
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Map<String, List<MG_UserMsgM>> byDay = new LinkedHashMap<String, List<MG_UserMsgM>>();
		for (MG_UserMsgM row : rows) {
			// A row without a creation time can't be placed in a day. A null lastDate keeps every
			// dated row, and because before is strict, a row stamped exactly at lastDate is kept.
			if (row.getCreateTime() == null || lastDate != null && row.getCreateTime().before(lastDate))
				continue;
			String day = dayFormat.format(row.getCreateTime());
			if (!byDay.containsKey(day))
				byDay.put(day, new ArrayList<MG_UserMsgM>());
			byDay.get(day).add(row);
		}
		// The lists are cleared only after the query has returned, so an exception from the query
		// leaves the previous grouping in place.
		days.clear();
		records.clear();
		days.addAll(byDay.keySet());
		records.addAll(byDay.values());
	}

	@Override
	public int getGroupCount() {
		return days.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return records.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return days.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return records.get(groupPosition).get(childPosition);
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
		// A recycled TextView is reused when the list hands one back. Padding and size are set
		// again on every call, since a recycled view may come from another group.
		TextView day = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		day.setPadding(60, 20, 20, 20);
		day.setTextSize(16);
		day.setText(days.get(groupPosition));
		return day;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView record = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		record.setPadding(60, 10, 20, 10);
		// The child text is the row's getContext() value; the adapter's context field plays no
		// part in it.
		record.setText(records.get(groupPosition).get(childPosition).getContext());
		return record;
	}
}
