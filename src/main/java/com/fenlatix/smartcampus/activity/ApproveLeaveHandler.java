/*
 * Turns the leave service's reply codes into toasts for the approve/reject screen, first closing
 * the progress dialog that a click listener opened.
 */
package com.fenlatix.smartcampus.activity;

import android.os.Handler;
import android.os.Message;

class ApproveLeaveHandler extends Handler
{
	final ApproveLeaveActivity activity;

	ApproveLeaveHandler(ApproveLeaveActivity approveLeaveActivity)
	{
		super();
		activity = approveLeaveActivity;

	}

	@Override
	public void handleMessage(Message msg)
	{
		// This runs for every code, including unknown ones that show no toast.
		activity.dismissProgress();
		switch (msg.what)
		{
			case 4240: // failed
				activity.showToast(true, "操作失败!");
				break;
			case 4241: // succeeded
				activity.showToast(true, "操作成功!");
				break;
			case 4352: // failed
				activity.showToast(true, "操作失败!");
				break;
			case 4353: // succeeded
				activity.showToast(true, "操作成功!");
				break;
			default:
				break;
		}
	}
}
