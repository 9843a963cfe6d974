/*
 * Handles replies for the homework screen. Submit results become toasts, and a department list is
 * stored on the activity and loaded into the department spinner. When a homework is being viewed,
 * the handler then finds that homework's department and subject by id, selects both spinners and
 * writes their names into the selected views.
 */
package com.fenlatix.smartcampus.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.fenlatix.smartcampus.entity.R_Department;
import com.fenlatix.smartcampus.entity.R_Subject;

import java.util.List;

class AssignHomeworkHandler extends Handler
{
	final AssignHomeworkActivity activity;

	AssignHomeworkHandler(AssignHomeworkActivity assignHomeworkActivity)
	{
		super();
		activity = assignHomeworkActivity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// activity.activity is the BaseActivity field that refers to this same screen.
		activity.activity.dismissProgress();
		switch (msg.what)
		{
			/*
			 * The processing result of submitting the homework
			 */
			case 4400:
				activity.activity.showToast(false, "提交失败");
				break;
			case 4401:
				activity.activity.showToast(true, "提交成功");
				break;

			/*
			 * dept and subjects
			 */
			case 65569:
				activity.departments = (List<R_Department>) msg.obj;

				activity.populateDepartments();
				if(activity.homework!=null){
				int departmentId=activity.homework.getR_DepartmentId();
				int subjectId=activity.homework.getR_SubjectId();
				
				for (int i = 0; i <activity.departments.size(); i++)
				{
					R_Department department=activity.departments.get(i);
					if(departmentId==department.getId())
					{
						activity.subjects = department.getR_Subject();
						activity.selectedDepartmentId = departmentId;
						
						for (int j = 0; j < activity.subjects.size(); j++){
							R_Subject subject=activity.subjects.get(j);
							if(subjectId==subject.getId() )
							{
								// restored is set before setSelection. If the department listener
								// fires, it then leaves the subject spinner alone, and the
								// explicit populate and selection below take over.
								activity.restored = true;
								activity.departmentSpinner
								.setSelection(i, true);
						
								AssignHomeworkActivity.populateSubjectsFor(activity, true);
								activity.subjectSpinner.setSelection(j, true);
								
								TextView departmentView=(TextView) activity.departmentSpinner.getSelectedView();
								TextView subjectView=(TextView) activity.subjectSpinner.getSelectedView();
								departmentView.setText(department.getDepName());
								subjectView.setText(subject.getName());
								
								}
						}
						
					}
				}
				}
				
				
				break;

			default:
				break;
		}

	}
}
