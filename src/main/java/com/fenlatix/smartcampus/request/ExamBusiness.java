package com.fenlatix.smartcampus.request;

import com.fenlatix.smartcampus.activity.BaseActivity;
import com.fenlatix.smartcampus.entity.SR_Exam;
import com.fenlatix.smartcampus.entity.SR_Score;

import java.util.Map;

import org.json.JSONObject;

public class ExamBusiness extends BaseBusiness {
	/** 单例模式 */
	private static ExamBusiness instance = null;

	private ExamBusiness() {
	}

	private static ExamBusiness createInstance() {
		if (instance == null) {
			synchronized (ExamBusiness.class) {
				instance = new ExamBusiness();
			}
		}
		return instance;
	}

	/**
	 * Every call puts this activity on the one shared instance, so a request uses the most recent
	 * caller's activity.
	 */
	public static ExamBusiness getInstance(final BaseActivity _activity) {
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
			case 7:
				result = searchExams(params);
				break;
			case 8:
				result = searchScores(params);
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

	/** 查询考试列表 */
	private Map<String, Object> searchExams(Map<String, Object> params) {
		// The pg entry is sent wrapped under the name pg. Any grid reply, even with no rows, gives
		// what 113; no reply gives 112.
		JSONObject json = netHelper.postWrappedObject("SearchSR_Exam", "pg", params.get("pg"), JSONObject.class, activity);
		return gridResult(params, json, SR_Exam.class, 113, 112);
	}

	/** 查询考试成绩 */
	private Map<String, Object> searchScores(Map<String, Object> params) {
		// The caller's params are sent as they are. A grid reply gives 129, no reply 128.
		JSONObject json = netHelper.postMap("SearchSR_Score", params, JSONObject.class, activity);
		return gridResult(params, json, SR_Score.class, 129, 128);
	}
}
