package com.fenlatix.smartcampus.request;

import com.fenlatix.smartcampus.activity.BaseActivity;

import java.util.Map;

public class NewsDataManager extends BaseBusiness {
	/** 单例模式 */
	private static NewsDataManager instance = null;

	private NewsDataManager() {
	}

	private static NewsDataManager createInstance() {
		if (instance == null) {
			synchronized (NewsDataManager.class) {
				instance = new NewsDataManager();
			}
		}
		return instance;
	}

	/**
	 * Every call puts this activity on the one shared instance, so a request uses the most recent
	 * caller's activity.
	 */
	public static NewsDataManager getInstance(final BaseActivity _activity) {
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
			case 2:
				result = getSchoolNewsUrl(params);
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

	/** 得到校园新闻url */
	private Map<String, Object> getSchoolNewsUrl(Map<String, Object> params) {
		// A null or blank URL gives what 32 with no data; otherwise the URL goes out with what 33.
		String url = netHelper.postMap("GetSchoolNewsUrl", null, String.class, activity);
		if (url != null && !url.trim().equals("")) {
			params.put("MESSAGE_DATA", url);
			params.put("MESSAGE_WHAT", 33);
		} else {
			params.put("MESSAGE_WHAT", 32);
		}
		return params;
	}
}
