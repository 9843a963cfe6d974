package com.fenlatix.smartcampus.request;

import com.fenlatix.smartcampus.activity.BaseActivity;
import com.fenlatix.smartcampus.entity.WeekMeal;

import java.util.List;
import java.util.Map;

public class WeekMealBusiness extends BaseBusiness {
	/** 单例模式 */
	private static WeekMealBusiness instance = null;

	private WeekMealBusiness() {
	}

	private static WeekMealBusiness createInstance() {
		if (instance == null) {
			synchronized (WeekMealBusiness.class) {
				instance = new WeekMealBusiness();
			}
		}
		return instance;
	}

	/**
	 * Every call puts this activity on the one shared instance, so a request uses the most recent
	 * caller's activity.
	 */
	public static WeekMealBusiness getInstance(final BaseActivity _activity) {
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
			case 3:
				result = loadWeekMeals(params);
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

	/** 加载每周食谱 */
	private Map<String, Object> loadWeekMeals(Map<String, Object> params) {
		// Posts with no parameters. A list, even an empty one, gives what 49; null gives 48.
		List<WeekMeal> meals = (List<WeekMeal>) netHelper.postMapForList("GetWeekMeal", null, WeekMeal.class, activity);
		if (meals != null) {
			params.put("MESSAGE_DATA", meals);
			params.put("MESSAGE_WHAT", 49);
		} else {
			params.put("MESSAGE_WHAT", 48);
		}
		return params;
	}
}
