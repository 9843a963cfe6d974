/*
 * Singleton that loads timetables. Code 21 searches with the caller's pg value, and code 273 loads
 * the teacher's timetable. Both turn a JSON array of arrays into a list of Curriculum lists and
 * return it in params. Unlike most business classes here, a failure does not return null: params
 * comes back marked 336.
 */
package com.fenlatix.smartcampus.request;

import com.fenlatix.smartcampus.activity.BaseActivity;
import com.fenlatix.smartcampus.common.JSONHelper;
import com.fenlatix.smartcampus.entity.Curriculum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/***
 * 课表的业务逻辑
 * 
 * 
 */
public class CurriculumBusiness extends BaseBusiness {
	/*** 单例模式 */
	private static CurriculumBusiness instance = null;

	private CurriculumBusiness() {
	}

	private static CurriculumBusiness createInstance() {
		if (instance == null) {
			synchronized (CurriculumBusiness.class) {
				instance = new CurriculumBusiness();
			}
		}
		return instance;
	}

	public static CurriculumBusiness getInstance(BaseActivity _activity) {
		instance = createInstance();
		instance.activity = _activity;
		return instance;
	}

	@Override
	protected Map<String, Object> handleBusiness(final int businessCode, final Map<String, Object> params) {
		// Params must be non-null, since both the request paths and the error path write into it.
		try {
			// 根据业务编码,分发到不同的请求
			switch (businessCode) {

			case 273:
				return loadTeacherCurriculum(params);

			case 21:
				return searchCurriculum(params);
			default:
				throw new RuntimeException("没有这样的业务代码" + ":" + businessCode);

			}
		} catch (Exception e) {
			// Every failure gives 336, whichever request ran. That includes an unknown code and a
			// null reply, which makes jsonArray.length throw.
			params.put("MESSAGE_WHAT", 336);
			logger.errorTagged("", e);
		}
		return params;
	}

	/*** 搜索课表 */
	private Map<String, Object> searchCurriculum(Map<String, Object> params) {
		JSONArray jsonArray = netHelper.postWrappedObject("SearchCurriculumlis", "pg",
				params.get("pg"), JSONArray.class, activity);

		List<List<Curriculum>> results = new ArrayList<List<Curriculum>>();
		// Each inner array becomes one list. For example, a reply [[a,b],[c]] yields two lists,
		// holding two courses and one course.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONArray courses = jsonArray.optJSONArray(i);
			results.add((List<Curriculum>) JSONHelper.parseCollection(courses,
					ArrayList.class, Curriculum.class));
		}
		params.put("MESSAGE_DATA", results);
		params.put("MESSAGE_WHAT", 337);
		return params;
	}

	/*** 搜索老师课表 */
	private Map<String, Object> loadTeacherCurriculum(Map<String, Object> params) {
		// Unlike the search, this request posts no parameters. Its success code is 4369, while
		// failures share 336 with the search.
		JSONArray jsonArray = netHelper.postMap("GetTeacherCurriculum", null,
				JSONArray.class, activity);

		List<List<Curriculum>> results = new ArrayList<List<Curriculum>>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONArray courses = jsonArray.optJSONArray(i);
			results.add((List<Curriculum>) JSONHelper.parseCollection(courses, ArrayList.class, Curriculum.class));
		}
		params.put("MESSAGE_DATA", results);
		params.put("MESSAGE_WHAT", 4369);
		return params;
	}
}
