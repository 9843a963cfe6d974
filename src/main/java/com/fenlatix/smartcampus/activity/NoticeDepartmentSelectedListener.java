/*
 * Copies the id of the department picked in the notice screen's spinner into the activity's
 * selectedDeptId. Clearing the selection leaves the previous id unchanged.
 */
package com.fenlatix.smartcampus.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fenlatix.smartcampus.entity.R_Department;

class NoticeDepartmentSelectedListener implements AdapterView.OnItemSelectedListener {
			final ReleasingNoticeActivity activity;

			NoticeDepartmentSelectedListener(ReleasingNoticeActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes departments directly. A null entry leaves the previous
				// selection in place.
				R_Department d = activity.departments.get(position);
				if (d != null) {
					activity.selectedDeptId = d.getId();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		}
