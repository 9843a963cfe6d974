/*
 * Names subject entries for the subject spinner, mirroring the department callback. getItemTexts
 * lists subject names in order, and initView writes the name at a position taken from
 * activity.subjects. That list is replaced on each department change, so positions refer to the
 * current department's subjects.
 */
package com.fenlatix.smartcampus.activity;

import android.view.View;
import android.widget.TextView;

import com.fenlatix.smartcampus.entity.R_Subject;
import com.fenlatix.smartcampus.view.CustomerSpinner;

import java.util.ArrayList;
import java.util.List;

class HomeworkSubjectCallback implements CustomerSpinner.ViewInitCallBack<R_Subject>
{
	final AssignHomeworkActivity activity;

	HomeworkSubjectCallback(AssignHomeworkActivity assignHomeworkActivity)
	{
		super();
		activity = assignHomeworkActivity;
	}

	@Override
	public void initView(View v, int position)
	{
		TextView subject = (TextView) v;
		subject.setText(activity.subjects.get(position).getName());
	}

	@Override
	public List<String> getItemTexts(List<R_Subject> listEntity)
	{
		List<String> result = new ArrayList<String>();
		for (R_Subject subject : listEntity)
		{
			result.add(subject.getName());
		}
		return result;
	}
}
