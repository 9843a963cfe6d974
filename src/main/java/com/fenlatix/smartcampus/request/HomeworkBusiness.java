package com.fenlatix.smartcampus.request;

import com.fenlatix.smartcampus.activity.BaseActivity;
import com.fenlatix.smartcampus.entity.Hw_Homework;

import java.util.Map;

import org.json.JSONObject;

public class HomeworkBusiness extends BaseBusiness {
	/** 单例模式 */
	private static HomeworkBusiness instance = null;

	private HomeworkBusiness() {
	}

	private static HomeworkBusiness createInstance() {
		if (instance == null) {
			synchronized (HomeworkBusiness.class) {
				instance = new HomeworkBusiness();
			}
		}
		return instance;
	}

	/**
	 * Every call puts this activity on the one shared instance, so a request uses the most recent
	 * caller's activity.
	 */
	public static HomeworkBusiness getInstance(final BaseActivity _activity) {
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
			case 16:
				result = searchHomework(params);
				break;
			case 274:
				result = searchIssuedHomework(params);
				break;
			case 275:
				result = saveHomework(params);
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

	/** 查询作业列表 */
	private Map<String, Object> searchHomework(Map<String, Object> params) {
		// The pg entry is sent wrapped under the name pg. A grid reply gives 257, no reply 256.
		JSONObject json = netHelper.postWrappedObject("SearchHw_Homework", "pg", params.get("pg"), JSONObject.class, activity);
		return gridResult(params, json, Hw_Homework.class, 257, 256);
	}

	/** 查询已布置的作业 */
	private Map<String, Object> searchIssuedHomework(Map<String, Object> params) {
		// The pg entry is a PageSHelp here. A grid reply gives 4385, no reply 4384.
		JSONObject json = netHelper.postWrappedObject("SearchIssuedHw_Homework", "pg", params.get("pg"), JSONObject.class, activity);
		return gridResult(params, json, Hw_Homework.class, 4385, 4384);
	}

	/** 布置作业 */
	private Map<String, Object> saveHomework(Map<String, Object> params) {
		// The entity is sent wrapped under the name entity. Only a true reply gives 4401.
		Boolean saved = netHelper.postWrappedObject("SaveHw_Homework", "entity", params.get("entity"), Boolean.class, activity);
		return booleanResult(params, saved, 4401, 4400);
	}
}
