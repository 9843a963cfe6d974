package com.fenlatix.smartcampus.request;

import android.os.Handler;

import com.fenlatix.smartcampus.activity.BaseActivity;
import com.fenlatix.smartcampus.entity.R_Subject;

import java.util.List;
import java.util.Map;

public class SubjectBusiness extends BaseBusiness {
	/** 单例模式 */
	private static SubjectBusiness instance = null;

	private SubjectBusiness() {
	}

	private static SubjectBusiness createInstance() {
		if (instance == null) {
			synchronized (SubjectBusiness.class) {
				instance = new SubjectBusiness();
			}
		}
		return instance;
	}

	/**
	 * Every call puts this activity on the one shared instance, so a request uses the most recent
	 * caller's activity.
	 */
	public static SubjectBusiness getInstance(final BaseActivity _activity) {
		instance = createInstance();
		instance.activity = _activity;
		return instance;
	}

	public void setCallback(Handler _handler) {
		setHandler(_handler);
	}

	@Override
	protected Map<String, Object> handleBusiness(final int businessCode, final Map<String, Object> params) {
		Map<String, Object> result = null;
		try {
			// 根据业务编码,分发到不同的请求
			switch (businessCode) {
			case 274:
				result = loadSubjectsByTeacher(params);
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

	/* 根据老师加载任教科目 */
	private Map<String, Object> loadSubjectsByTeacher(Map<String, Object> params) {
		// The caller's TeacherId is sent. A list, even an empty one, gives 4385; null gives 4384.
		List<R_Subject> subjects = (List<R_Subject>) netHelper.postMapForList("GetR_SubjectListByTeacherId", params,
				R_Subject.class, activity);
		if (subjects != null) {
			params.put("MESSAGE_DATA", subjects);
			params.put("MESSAGE_WHAT", 4385);
		} else {
			params.put("MESSAGE_WHAT", 4384);
		}
		return params;
	}
}
