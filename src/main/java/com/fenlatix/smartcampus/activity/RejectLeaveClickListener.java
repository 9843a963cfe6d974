/*
 * Rejects the leave when its button is tapped. It mirrors the approve listener with a different
 * action code, refreshing the remark in the shared map, submitting it, and showing progress until
 * ApproveLeaveHandler replies.
 */
package com.fenlatix.smartcampus.activity;

import android.view.View;

class RejectLeaveClickListener implements android.view.View.OnClickListener
{
	final ApproveLeaveActivity activity;
	private final java.util.Map remarkMap;

	RejectLeaveClickListener(ApproveLeaveActivity approveLeaveActivity, java.util.Map map)
	{
		super();

		activity = approveLeaveActivity;
		remarkMap = map;

	}

	@Override
	public void onClick(View v)
	{
		remarkMap.put("remark", activity.remarkEdit.getText().toString());
		activity.leaveService.execute(272, remarkMap, true);// 拒绝请假
		activity.showProgress("数据提交中...");
	}
}
