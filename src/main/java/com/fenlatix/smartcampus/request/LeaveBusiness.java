package com.fenlatix.smartcampus.request;

import com.fenlatix.smartcampus.activity.BaseActivity;
import com.fenlatix.smartcampus.entity.Sleave;

import java.util.Map;

import org.json.JSONObject;

public class LeaveBusiness extends BaseBusiness {
	/** 单例模式 */
	private static LeaveBusiness instance = null;

	private LeaveBusiness() {
	}

	private static LeaveBusiness createInstance() {
		if (instance == null) {
			synchronized (LeaveBusiness.class) {
				instance = new LeaveBusiness();
			}
		}
		return instance;
	}

	/**
	 * Every call puts this activity on the one shared instance, so a request uses the most recent
	 * caller's activity.
	 */
	public static LeaveBusiness getInstance(final BaseActivity _activity) {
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
			case 20:
				result = saveLeave(params);
				break;
			case 32:
				result = searchLeaves(params);
				break;
			case 264:
				result = searchStudentLeaves(params);
				break;
			case 265:
				result = approveLeave(params);
				break;
			case 272:
				result = rejectLeave(params);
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

	/** 提交请假 */
	private Map<String, Object> saveLeave(Map<String, Object> params) {
		// The entity is sent wrapped under the name entity. Only a true reply gives 321.
		Boolean saved = netHelper.postWrappedObject("SaveSleave", "entity", params.get("entity"), Boolean.class, activity);
		return booleanResult(params, saved, 321, 320);
	}

	/** 查询自己的请假 */
	private Map<String, Object> searchLeaves(Map<String, Object> params) {
		// The pg entry is sent wrapped under the name pg. A grid reply gives 513, no reply 512.
		JSONObject json = netHelper.postWrappedObject("SearchSleave", "pg", params.get("pg"), JSONObject.class, activity);
		return gridResult(params, json, Sleave.class, 513, 512);
	}

	/** 查询学生的请假,供老师审批 */
	private Map<String, Object> searchStudentLeaves(Map<String, Object> params) {
		// The opt entry is sent wrapped under the name opt. A grid reply gives 4225, no reply 4224.
		JSONObject json = netHelper.postWrappedObject("SearchSleaveByTeacher", "opt", params.get("opt"), JSONObject.class, activity);
		return gridResult(params, json, Sleave.class, 4225, 4224);
	}

	/** 通过请假 */
	private Map<String, Object> approveLeave(Map<String, Object> params) {
		Boolean done = netHelper.postMap("ApproveSleave", params, Boolean.class, activity);
		return booleanResult(params, done, 4241, 4240);
	}

	/** 拒绝请假 */
	private Map<String, Object> rejectLeave(Map<String, Object> params) {
		Boolean done = netHelper.postMap("RejectSleave", params, Boolean.class, activity);
		return booleanResult(params, done, 4353, 4352);
	}
}
