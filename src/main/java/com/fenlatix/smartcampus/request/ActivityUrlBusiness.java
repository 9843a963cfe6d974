/*
 * Singleton that asks the server for an activity URL under business code 5. It writes the answer
 * into the caller's params map as MESSAGE_DATA and MESSAGE_WHAT, which BaseBusiness turns into a
 * handler message. Any other code, or an exception from the request, is logged and gives a null
 * result, so no message is sent.
 */
package com.fenlatix.smartcampus.request;

import com.fenlatix.smartcampus.activity.BaseActivity;

import java.util.Map;

public class ActivityUrlBusiness extends BaseBusiness {

	/** 单例模式 */
	private static ActivityUrlBusiness instance = null;

	private ActivityUrlBusiness() {
	}

	private static ActivityUrlBusiness createInstance() {
		if (instance == null) {
			synchronized (ActivityUrlBusiness.class) {
				instance = new ActivityUrlBusiness();
			}
		}
		return instance;
	}

	public static ActivityUrlBusiness getInstance(final BaseActivity _activity) {
		// Each call replaces the activity on the one shared instance, so a request uses the
		// activity of the latest caller.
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
			case 5:
				result = getActivityUrl(params);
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
	 * 得到活动的url
	 * 
	 * @param params
	 *            输入参数:
	 * 
	 * @return
	 */
	private Map<String, Object> getActivityUrl(final Map<String, Object> params) {
		String url = netHelper.postMap("GetActivityUrl", null, String.class, activity);
		// A blank reply counts as no answer. For example "  " gives 80 with no data, while a real
		// URL gives 81 with the URL as data.
		if (url != null && !url.trim().equals("")) {
			params.put("MESSAGE_DATA", url);
			params.put("MESSAGE_WHAT", 81);
		} else {
			params.put("MESSAGE_WHAT", 80);
		}
		return params;
	}
}
