/*
 * Submits a notice. It refuses with a tip while no department is chosen (selectedDeptId is -1) or
 * the content is empty. Otherwise it sends DeptId and msgText through the activity's
 * MessageManager and shows a progress dialog; ReleasingNoticeHandler handles the reply.
 */
package com.fenlatix.smartcampus.activity;

import android.text.TextUtils;
import android.view.View;

import com.fenlatix.smartcampus.R;

import java.util.HashMap;
import java.util.Map;

class PublishNoticeClickListener implements View.OnClickListener {
			final ReleasingNoticeActivity activity;

			PublishNoticeClickListener(ReleasingNoticeActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onClick(View v) {
				// 进行上传
				if (activity.selectedDeptId == -1)// 未选择系部时给出提示
				{
					activity.activity.showTip(false, activity.getResources().getString(R.string.hint_releasing_CkDepartment));
				} else {
					String content = activity.contentEdit.getText().toString();
					// Only empty text is rejected; text made only of spaces is sent.
					if (TextUtils.isEmpty(content)) {
						activity.activity.showTip(false, "作业内容不能为空");
					} else {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("DeptId", activity.selectedDeptId);
						params.put("msgText", content);
						activity.noticeSubmitter.execute(276, params, true);
						activity.activity.showProgressDialog("数据提交中...");
					}
				}

			}
		}
