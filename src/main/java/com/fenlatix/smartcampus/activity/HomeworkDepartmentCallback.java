/*
 * Names department entries for the department spinner. getItemTexts maps a list to its department
 * names in order, and initView writes the name at a position into a row view. initView reads from
 * activity.departments, so positions must index that list, which is the same list
 * populateDepartments passes to setData.
 */
package com.fenlatix.smartcampus.activity;

import android.view.View;
import android.widget.TextView;

import com.fenlatix.smartcampus.entity.R_Department;
import com.fenlatix.smartcampus.view.CustomerSpinner;

import java.util.ArrayList;
import java.util.List;

class HomeworkDepartmentCallback implements CustomerSpinner.ViewInitCallBack<R_Department>
{
	final AssignHomeworkActivity activity;

	HomeworkDepartmentCallback(AssignHomeworkActivity assignHomeworkActivity)
	{
		super();
		activity = assignHomeworkActivity;
	}

	@Override
	public void initView(View v, int position)
	{
		TextView department = (TextView) v;
		department.setText(activity.departments.get(position).getDepName());
	}

	@Override
	public List<String> getItemTexts(List<R_Department> listEntity)
	{
		List<String> result = new ArrayList<String>();
		for (R_Department department : listEntity)
		{
			result.add(department.getDepName());
		}
		return result;
	}
}
