package com.fenlatix.smartcampus.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UserInfoUpdateHandler extends Handler {
			final PersonalCenterActivity activity;

			UserInfoUpdateHandler(PersonalCenterActivity activity) {
				this.activity = activity;
			}

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 529: // 个人信息修改成功
					Toast.makeText(activity, "个人信息修改成功!", Toast.LENGTH_SHORT).show();
					// Publishes the edited user as the context "user". cachedUser is left as it
					// was.
					activity.putContextValue("user", activity.user);
					break;
				case 528:
					Toast.makeText(activity, "个人信息修改失败!", Toast.LENGTH_SHORT).show();
					// After this, user and cachedUser refer to the same object.
					activity.user = PersonalCenterActivity.cachedUser;
					activity.bindUser();
					activity.putContextValue("user", PersonalCenterActivity.cachedUser);
					break;
				default:
					break;
				}
			}
		}
