/*
 * Handles the teacher-list reply for MyTeacherActivity. On failure it closes the progress dialog
 * and shows a failure tip. On success it turns each teacher except the current user into a row map
 * with the fromKeys fields plus id, serialnumber and iconUrl, and appends it to teacherItems. It
 * then marks the screen empty if the list is still empty and sets a new TeacherListAdapter.
 */
package com.fenlatix.smartcampus.activity;

import android.os.Handler;
import android.os.Message;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.DateUtil;
import com.fenlatix.smartcampus.entity.R_Users;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 数据加载消息约定 **/
class TeacherListHandler extends Handler {
			final MyTeacherActivity activity;

			TeacherListHandler(MyTeacherActivity activity) {
				this.activity = activity;
			}

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 4096:// 请求失败
					activity.activity.dismissProgressDialog();
					activity.activity.showTip(false, null);
					break;
				case 4097:// 获取老师列表成功
					activity.activity.dismissProgressDialog();
					activity.activity.showTip(true, null);

					List<R_Users> lst = (List<R_Users>) msg.obj;
					for (R_Users teacher : lst) {
						// Ids are compared to skip the current user. When both ids are 0, login
						// names are compared instead.
						if ((activity.currentUser.getId() == 0 && teacher.getId() == 0) ? !activity.currentUser.getLoginName().equals(
								teacher.getLoginName()) : activity.currentUser.getId() != teacher.getId()) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("name", teacher.getUserName());
							map.put("id", teacher.getId());
							// Falls back to the login name when the serial number is null.
							map.put("serialnumber",
									teacher.getSerialnumber() == null ? teacher.getLoginName() : teacher
											.getSerialnumber());
							// Null shows "--", "男" gets the male sign, and any other value gets
							// the female one.
							map.put("sex", teacher.getSex() == null ? "--" : ("男".equals(teacher.getSex()) ? "♂ 男"
									: "♀ 女"));
							int age = DateUtil.getAge(teacher.getBirthday());
							// DateUtil.getAge returning -1 is shown as "--".
							map.put("age", age == -1 ? "--" : age);
							// A null signature shows as 签名:null.
							map.put("signature", "签名:" + teacher.getSignature());
							map.put("iconUrl", teacher.getU_ImageUrl());
							activity.teacherItems.add(map);
						}
					}
					// teacherItems is never cleared here, so this counts rows from earlier replies
					// too.
					if (activity.teacherItems.size() == 0) {

						activity.setHasData(false);
					}
					activity.listView.setAdapter(new TeacherListAdapter(this, activity.activity, activity.teacherItems,
							R.layout.layout_myteacher, activity.fromKeys, activity.toViewIds));
					break;
				default:
					break;
				}
			}
		}
