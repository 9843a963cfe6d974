/*
 * Singleton that fetches an announcement URL under business code 4. It writes the answer into
 * params as MESSAGE_DATA and MESSAGE_WHAT for BaseBusiness to send to the handler. An unknown code
 * or a thrown request is logged and gives null, so no message goes out.
 */
package com.fenlatix.smartcampus.request;

import com.fenlatix.smartcampus.activity.BaseActivity;

import java.util.Map;

public class AnnouncementBusiness extends BaseBusiness {
	/** 单例模式 */
	private static AnnouncementBusiness instance = null;

	private AnnouncementBusiness() {
	}

	private static AnnouncementBusiness createInstance() {
		if (instance == null) {
			synchronized (AnnouncementBusiness.class) {
				instance = new AnnouncementBusiness();
			}
		}
		return instance;
	}

	public static AnnouncementBusiness getInstance(final BaseActivity _activity) {
		// Each call replaces the activity on the one shared instance, so the latest caller's
		// activity is used.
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
			case 4:
				result = getAnnouncementUrl(params);
				break;
			default:
				throw new RuntimeException("没有这样的业务代码" + ":" + businessCode);

			}
		} catch (Exception e) {
			logger.errorTagged("", e);
			result = null;
		}
		return result;
	}

	/***
	 * 得到公告url
	 * 
	 * @param params
	 * @return
	 */
	private Map<String, Object> getAnnouncementUrl(Map<String, Object> params) {
		String url = netHelper.postMap("GetAnnouncementUrl", null, String.class, activity);
		// A null or whitespace-only URL gives 64 with no data. A real URL gives 65 with the URL as
		// data.
		if (url != null && !url.trim().equals("")) {
			params.put("MESSAGE_DATA", url);
			params.put("MESSAGE_WHAT", 65);
		} else {
			params.put("MESSAGE_WHAT", 64);
		}
		return params;
	}
}
