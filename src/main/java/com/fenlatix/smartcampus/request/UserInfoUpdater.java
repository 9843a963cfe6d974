package com.fenlatix.smartcampus.request;

import com.fenlatix.smartcampus.activity.BaseActivity;

import java.util.Map;

public class UserInfoUpdater extends BaseBusiness {
	/** 单例模式 */
	private static UserInfoUpdater instance = null;

	private UserInfoUpdater() {
	}

	private static UserInfoUpdater createInstance() {
		if (instance == null) {
			synchronized (UserInfoUpdater.class) {
				instance = new UserInfoUpdater();
			}
		}
		return instance;
	}

	/**
	 * Every call puts this activity on the one shared instance, so a request uses the most recent
	 * caller's activity.
	 */
	public static UserInfoUpdater getInstance(final BaseActivity _activity) {
		instance = createInstance();
		instance.activity = _activity;
		return instance;
	}

	@Override
	protected Map<String, Object> handleBusiness(final int businessCode, final Map<String, Object> params) {
		Map<String, Object> result = null;
		try {
			// 根据业务编码,分发到不同的请求
			switch (businessCode) {
			case 81:
				result = updatePassword(params);
				break;
			case 33:
				result = updateUserInfo(params);
				break;
			default:
				throw new RuntimeException("没有这样的业务代码" + ":" + businessCode);
			}
		} catch (Exception e) {
			// Unknown codes and request errors end here as null, so no handler message is sent.
			logger.errorTagged("", e);
			result = null;
		}
		return result;
	}

	/** 修改密码 */
	private Map<String, Object> updatePassword(Map<String, Object> params) {
		// old_pwd, new_pwd and LoginName are sent as they are. Only a true reply gives 1297.
		Boolean done = netHelper.postMap("UpdatePassword", params, Boolean.class, activity);
		return booleanResult(params, done, 1297, 1296);
	}

	/** 修改个人信息 */
	private Map<String, Object> updateUserInfo(Map<String, Object> params) {
		// Only the hand-built json text is sent; the UserInfo entry is not. Only a true reply
		// gives 529.
		Boolean done = netHelper.post("UpdateUserInfo", (String) params.get("json"), Boolean.class, activity);
		return booleanResult(params, done, 529, 528);
	}
}
