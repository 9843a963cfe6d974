/*
 * Gives CustomerSpinner the text for each department. initView writes the department name into a
 * dropdown row, looked up by position in the activity's departments list. getItemTexts maps a list
 * of departments to their names, keeping the same order.
 */
package com.fenlatix.smartcampus.activity;

import android.view.View;
import android.widget.TextView;

import com.fenlatix.smartcampus.entity.R_Department;
import com.fenlatix.smartcampus.view.CustomerSpinner;

import java.util.ArrayList;
import java.util.List;

class NoticeDepartmentCallBack implements CustomerSpinner.ViewInitCallBack<R_Department> {
			final ReleasingNoticeActivity activity;

			NoticeDepartmentCallBack(ReleasingNoticeActivity activity) {
				this.activity = activity;
			}

			@Override
			public void initView(View dropdownView, int position) {
				// The dropdown row must be a TextView, and position indexes activity.departments.
				TextView textView = (TextView) dropdownView;
				textView.setText(activity.departments.get(position).getDepName());
			}

			// 在传递departmentList之前对其中的部门信息进行重新构造,
			// 即，最终在department中显示的是“部门名称”，
			// 而不是Department本身的toString()方法取到的内容

			@Override
			public List<String> getItemTexts(List<R_Department> departments) {
				List<String> departmentNames = new ArrayList<String>();
				for (R_Department d : departments)
					departmentNames.add(d.getDepName());
				return departmentNames;
			}
		}
