/*
 * Handles replies from both the department loader and the notice submitter on one Handler. It
 * always dismisses the progress dialog first. It then either stores a new department list and
 * rebuilds the spinner, or shows a failure or success tip. Any other msg.what does nothing beyond
 * closing the dialog.
 */
package com.fenlatix.smartcampus.activity;

import android.os.Handler;
import android.os.Message;

import com.fenlatix.smartcampus.entity.R_Department;

import java.util.List;

class ReleasingNoticeHandler extends Handler {
			final ReleasingNoticeActivity activity;

			ReleasingNoticeHandler(ReleasingNoticeActivity activity) {
				this.activity = activity;
			}

			@Override
			public void handleMessage(Message msg) {
				activity.activity.dismissProgressDialog();
				switch (msg.what) {
				case 65569:
					// The spinner is rebuilt from the new list through refreshDepartments.
					activity.departments = (List<R_Department>) msg.obj;
					activity.refreshDepartments();
					break;
				case 4416:
					activity.activity.showTip(false, "提交失败");
					break;
				case 4417:
					activity.activity.showTip(true, "提交成功");
					break;
				default:
					break;
				}
			}
		}
