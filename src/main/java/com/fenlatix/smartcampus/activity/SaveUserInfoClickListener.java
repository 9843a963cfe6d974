/*
 * Saves the personal-center profile. It reads id, both names, signature, tel and sex from the
 * activity's current user and escapes the text fields. It builds a single-quoted JSON-style string
 * under "json", puts the user object under "UserInfo", and runs UserInfoUpdater with both.
 */
package com.fenlatix.smartcampus.activity;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class SaveUserInfoClickListener implements View.OnClickListener {
			final PersonalCenterActivity activity;

			SaveUserInfoClickListener(PersonalCenterActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onClick(View view) {

				Map<String, Object> params = new HashMap<String, Object>();

				// 个人中心信息
				int id = activity.user.getId();
				String userName = escape(activity.user.getUserName());
				String userName2 = escape(activity.user.getUserName2());
				String signature = escape(activity.user.getSignature());
				String tel = escape(activity.user.getTel());
				String sex = escape(activity.user.getSex());

				params.put("UserInfo", activity.user);
				params.put(
						"json",
						"{'UserInfo':{'Id':" + id + ",'UserName':'" + userName + "','Tel':'" + tel + "','Sex':'" + sex
								+ "','Signature':'" + signature + "','NameUsedBefore':'" + userName2 + "'}}");
				activity.userInfoUpdater.execute(33, params, true);
			}

			// 转义反斜杠和单引号,避免字段内容破坏json结构
			private static String escape(String value) {
				if (value == null) {
					// A null field is sent as the text null inside quotes, for example
					// 'Tel':'null'.
					return "null";
				}
				// Backslashes are doubled before quotes are escaped, so it's becomes it\'s and the
				// added backslash is not doubled again.
				return value.replace("\\", "\\\\").replace("'", "\\'");
			}
		}
