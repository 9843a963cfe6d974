/*
 * SimpleAdapter for teacher rows. The parent class fills the text fields from fromKeys and
 * toViewIds. Each getView also asks the activity's ImageLoader to show the row's iconUrl in the
 * iv_teacherImage view.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.fenlatix.smartcampus.R;

import java.util.List;
import java.util.Map;

/**  显示老师头像 **/
class TeacherListAdapter extends SimpleAdapter {
  final TeacherListHandler handler;

  TeacherListAdapter(TeacherListHandler handler, Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
  {
    super(context, data, resource, from, to);
    this.handler = handler;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View viewHolder;
    if (convertView == null) {
      // A row is inflated only when none is recycled; its image view is kept as the row's tag so
      // recycled rows skip findViewById.
      convertView = handler.activity.inflater.inflate(R.layout.layout_myteacher, null);
      viewHolder = convertView.findViewById(R.id.iv_teacherImage);

      convertView.setTag(viewHolder);
      viewHolder.setTag(Boolean.valueOf(false));
    }
    else {
      viewHolder = (View) convertView.getTag();
    }

    viewHolder.getWidth();

    // Unlike TeacherItemClickListener, this indexes teacherItems with position directly; the image
    // is reloaded on every bind.
    handler.activity.imageLoader.displayImage(viewHolder, (String) handler.activity.teacherItems.get(position).get("iconUrl"));

    Boolean isShowing = (Boolean)viewHolder.getTag();

    return super.getView(position, convertView, parent);
  }
}
