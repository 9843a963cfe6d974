/*
 * Singleton that loads lists of users. Code 256 loads the user's teachers, code 9 their
 * classmates, and code 259 the students of a department given in params. Each lookup treats an
 * empty list like a null one and gives its failure code without data. An unknown code or an
 * exception is logged and yields null, so no handler message is sent.
 */
package com.fenlatix.smartcampus.request;

import com.fenlatix.smartcampus.activity.BaseActivity;
import com.fenlatix.smartcampus.entity.R_Users;

import java.util.List;
import java.util.Map;

public class UserListBusiness extends BaseBusiness {
	/** 单例模式 */
	private static UserListBusiness instance = null;

	private UserListBusiness() {
	}

	private static UserListBusiness createInstance() {
		if (instance == null) {
			synchronized (UserListBusiness.class) {
				instance = new UserListBusiness();
			}
		}
		return instance;
	}

	public static UserListBusiness getInstance(final BaseActivity _activity) {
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
			/** 加载老师 */
			case 256:
				result = loadMyTeachers(params);
				break;
			case 9:
				result = loadClassmates(params);
				break;
			case 259:
				result = loadStudentsByDept(params);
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

	/** 加载教师 */
	private Map<String, Object> loadMyTeachers(Map<String, Object> params) {
		// No parameters are posted here, as in loadClassmates. Only the department lookup sends
		// params.
		List<R_Users> users = (List<R_Users>) netHelper.postMapForList("GetMyTeacher", null, R_Users.class, this.activity);
		// An empty or null list gives 4096 with no data. One or more teachers give 4097 with the
		// list.
		if (users != null && users.size() != 0) {
			params.put("MESSAGE_DATA", users);
			params.put("MESSAGE_WHAT", 4097);
		} else
			params.put("MESSAGE_WHAT", 4096);
		return params;
	}

	/*** 加载同学录 */
	private Map<String, Object> loadClassmates(Map<String, Object> params) {
		List<R_Users> users = (List<R_Users>) netHelper.postMapForList("GetClassmate", null, R_Users.class, this.activity);
		// An empty or null list gives 144. A non-empty list gives 145 with the users.
		if (users != null && users.size() != 0) {
			params.put("MESSAGE_DATA", users);
			params.put("MESSAGE_WHAT", 145);
		} else {
			params.put("MESSAGE_WHAT", 144);
		}
		return params;
	}

	/* 根据部门id加载学生 */
	private Map<String, Object> loadStudentsByDept(Map<String, Object> params) {
		// The caller's params are posted as the request, so they must hold whatever department key
		// the server expects.
		List<R_Users> users = (List<R_Users>) netHelper.postMapForList("GetR_StudentListByDeptId", params,
				R_Users.class, this.activity);
		// An empty or null list gives 4144. A non-empty list gives 4145 with the students.
		if (users != null && users.size() != 0) {
			params.put("MESSAGE_DATA", users);
			params.put("MESSAGE_WHAT", 4145);
		} else {
			params.put("MESSAGE_WHAT", 4144);
		}
		return params;
	}
}
