/*
 * Validates and submits new homework. A department, a subject and non-empty text are required, and
 * a toast names the first missing item. Otherwise it builds an Hw_Homework from the selected ids,
 * text and title and sends it through the homework service.
 */
package com.fenlatix.smartcampus.activity;

import android.text.TextUtils;
import android.view.View;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.entity.Hw_Homework;

import java.util.HashMap;
import java.util.Map;

class SubmitHomeworkClickListener implements View.OnClickListener
{
	final AssignHomeworkActivity activity;

	SubmitHomeworkClickListener(AssignHomeworkActivity assignHomeworkActivity)
	{
		super();
		activity = assignHomeworkActivity;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.selectedDepartmentId == -1)
		{
			activity.activity.showToast(false, activity.getResources().getString(R.string.hint_selectDepartment));
		}
		else if (activity.selectedSubjectId == -1)
		{
			activity.activity.showToast(false, activity.getResources().getString(R.string.hint_selectSubject));
		}
		else
		{
			String content = activity.contentEdit.getText().toString();
			// Only an empty string is rejected, so text made of spaces alone is still sent.
			if (TextUtils.isEmpty(content))
			{
				activity.activity.showToast(false, "作业内容不能为空");
			}
			else
			{
				Hw_Homework hw = new Hw_Homework();
				hw.setR_DepartmentId(activity.selectedDepartmentId);
				hw.setR_SubjectId(activity.selectedSubjectId);
				hw.setContext(content);
				// homeworkTitle is set in the same step as selectedSubjectId, so passing the
				// checks above means it holds the chosen subject's title.
				hw.setTitle(activity.homeworkTitle);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("entity", hw);

				activity.homeworkService.execute(275, params, true);
				activity.activity.showProgress("数据提交中...");

			}
		}
	}
}
