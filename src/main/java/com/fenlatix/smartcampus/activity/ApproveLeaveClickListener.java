/*
 * Approves the leave when its button is tapped. It refreshes the remark in the shared map, submits
 * the map through the activity's leave service, and then opens a progress dialog that
 * ApproveLeaveHandler closes.
 */
package com.fenlatix.smartcampus.activity;

import android.view.View;

class ApproveLeaveClickListener implements android.view.View.OnClickListener
{
	final ApproveLeaveActivity activity;
	private final java.util.Map remarkMap;

	ApproveLeaveClickListener(ApproveLeaveActivity approveLeaveActivity, java.util.Map map)
	{
		super();

		activity = approveLeaveActivity;
		remarkMap = map;
	}

	@Override
	public void onClick(View v)
	{
		remarkMap.put("remark", activity.remarkEdit.getText().toString());
		activity.leaveService.execute(265, remarkMap, true);// 通过请假
		activity.showProgress("数据提交中...");
	}
}
