/*
 * Records the chosen subject's id for submission and builds the homework title as the subject name
 * plus a fixed suffix. The position indexes activity.subjects, the list the spinner was last
 * populated from.
 */
package com.fenlatix.smartcampus.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fenlatix.smartcampus.entity.R_Subject;

class HomeworkSubjectSelectedListener implements android.widget.AdapterView.OnItemSelectedListener
{
	final AssignHomeworkActivity activity;

	HomeworkSubjectSelectedListener(AssignHomeworkActivity assignHomeworkActivity)
	{
		super();
		activity = assignHomeworkActivity;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		R_Subject subject = activity.subjects.get(position);

		if (subject != null)
		{
			activity.selectedSubjectId = subject.getId();
			activity.homeworkTitle = subject.getName() + "作业";
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{

	}
}
