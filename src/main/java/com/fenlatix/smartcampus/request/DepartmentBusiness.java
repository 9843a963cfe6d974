/*
 * Singleton that loads the department list for code 4098. It posts the caller's params and returns
 * them with the list and a result code added. An unknown code or an exception is logged and gives
 * a null result, so BaseBusiness sends no handler message.
 */
package com.fenlatix.smartcampus.request;

import com.fenlatix.smartcampus.activity.BaseActivity;
import com.fenlatix.smartcampus.entity.R_Department;

import java.util.List;
import java.util.Map;

public class DepartmentBusiness extends BaseBusiness {
	/** 单例模式 */
	private static DepartmentBusiness instance = null;

	private DepartmentBusiness() {
	}

	private static DepartmentBusiness createInstance() {
		if (instance == null) {
			synchronized (DepartmentBusiness.class) {
				instance = new DepartmentBusiness();
			}
		}
		return instance;
	}

	public static DepartmentBusiness getInstance(final BaseActivity _activity) {
		// Each call replaces the activity on the shared instance.
		instance = createInstance();
		instance.activity = _activity;
		return instance;
	}

	@Override
	protected Map<String, Object> handleBusiness(final int businessCode, final Map<String, Object> params) {
		Map<String, Object> result = null;
		try {
			switch (businessCode) {
			case 4098:
				result = loadDepartmentsByTeacher(params);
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

	/* 根据老师加载部门 */
	private Map<String, Object> loadDepartmentsByTeacher(Map<String, Object> params) {
		// The whole params map is posted as the request, and the same map then receives the reply
		// keys.
		List<R_Department> r_Departments = (List<R_Department>) netHelper.postMapForList("GetR_DepartmentListByTeacherId",
				params, R_Department.class, this.activity);
		// An empty list is treated like a null one: both give 65568 with no data. One or more
		// departments give 65569 with the list.
		if (r_Departments != null && r_Departments.size() != 0) {
			params.put("MESSAGE_DATA", r_Departments);
			params.put("MESSAGE_WHAT", 65569);
		} else
			params.put("MESSAGE_WHAT", 65568);
		return params;
	}

}
