/*
 * When a department is selected, points activity.subjects at that department's subjects and
 * records its id for submission. The subject spinner is rebuilt with a reset selection, unless the
 * handler has already restored a viewed homework's selection and filled the spinner itself.
 */
package com.fenlatix.smartcampus.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fenlatix.smartcampus.entity.R_Department;

class HomeworkDepartmentSelectedListener implements android.widget.AdapterView.OnItemSelectedListener
{
	final AssignHomeworkActivity activity;

	HomeworkDepartmentSelectedListener(AssignHomeworkActivity assignHomeworkActivity)
	{
		super();
		activity = assignHomeworkActivity;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		R_Department department = activity.departments.get(position);

		if (department != null)
		{
			activity.subjects = department.getR_Subject();
			activity.selectedDepartmentId = department.getId();

			if (!activity.restored)
			{
				AssignHomeworkActivity.populateSubjectsFor(activity, true);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{

	}
}
