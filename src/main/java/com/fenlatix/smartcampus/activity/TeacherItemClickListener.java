/*
 * Opens PopMessageActivity for a tapped teacher row. It passes the row's serial number, id, name
 * and icon URL from teacherItems, plus a local-message flag and type 3.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class TeacherItemClickListener implements AdapterView.OnItemClickListener {
	final MyTeacherActivity activity;

	TeacherItemClickListener(MyTeacherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is one ahead of the teacherItems index: position 1 reads item 0.
		Map<String, Object> item = activity.teacherItems.get(position - 1);
		String serialnumber = (String) item.get("serialnumber");
		Intent intent = new Intent(activity.activity,
				PopMessageActivity.class);
		intent.putExtra("localMessage", true);
		intent.putExtra("fromSerialnumber", serialnumber);
		intent.putExtra("type", Integer.valueOf(3));
		intent.putExtra("fromId", item.get("id").toString());
		intent.putExtra("fromName", (String) item.get("name"));
		intent.putExtra("iconUrl", (String) item.get("iconUrl"));
		activity.activity.openActivity(intent);
	}
}
