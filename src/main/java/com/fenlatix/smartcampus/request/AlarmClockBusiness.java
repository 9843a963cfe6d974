/*
 * Singleton for alarm-clock requests. Code 40 loads the clock for the logged-in user's serial
 * number, and code 41 sends a clock object to be saved. Each request method catches its own
 * network errors and writes a failure code with the exception message. Only a failure outside
 * those methods, or an unknown code, makes handleBusiness return null.
 */
package com.fenlatix.smartcampus.request;

import com.fenlatix.smartcampus.activity.BaseActivity;
import com.fenlatix.smartcampus.entity.R_Users;
import cc.velleza.core.entity.SHX007AlarmClock;

import java.util.Map;

/***
 * 闹钟业务
 * 
 */
public class AlarmClockBusiness extends BaseBusiness {
	/** 单例模式 */
	private static AlarmClockBusiness instance = null;

	private AlarmClockBusiness() {
	}

	private static AlarmClockBusiness createInstance() {
		if (instance == null) {
			synchronized (AlarmClockBusiness.class) {
				instance = new AlarmClockBusiness();
			}
		}
		return instance;
	}

	public static AlarmClockBusiness getInstance(final BaseActivity _activity) {
		// Each call replaces the activity on the shared instance, and that activity is used for
		// the request and for the user lookup.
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
			case 40:
				result = loadAlarmClock(params);
				break;
			case 41:
				result = setAlarmClock(params);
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
	 * 加载闹钟业务
	 * 
	 * @param params
	 * @return
	 */
	private Map<String, Object> loadAlarmClock(final Map<String, Object> params) {
		// Needs an R_Users under "user" on the activity. If it is missing, the exception is thrown
		// outside the inner try and handleBusiness returns null.
		params.put("Serialnumber", ((R_Users) activity.getAttribute("user")).getSerialnumber());
		try {
			// The params map is the request body, so it carries the Serialnumber added above along
			// with whatever the caller put in.
			SHX007AlarmClock clock = netHelper.postMap("SHX007Getalarmclock", params,
					SHX007AlarmClock.class, activity);
			params.put("MESSAGE_DATA", clock);
			params.put("MESSAGE_WHAT", 641);
		} catch (Exception e) {
			// On failure the clock is never set, so the data is the exception message with 640
			// instead of the clock with 641.
			params.put("MESSAGE_WHAT", 640);
			params.put("MESSAGE_DATA", e.getMessage());
			logger.errorTagged("", e);
		}

		return params;
	}

	/***
	 * 设置闹钟
	 * 
	 * @param params
	 * @return
	 */
	private Map<String, Object> setAlarmClock(Map<String, Object> params) {
		try {
			// The caller must supply the object under the key SHX007AlarmClock. It is posted
			// wrapped under that same name, and the reply string is passed on as data with 657.
			String returnstring = netHelper.postWrappedObjectRaw("SHX007Setalarmclock", "SHX007AlarmClock",
					params.get("SHX007AlarmClock"), String.class, activity);
			params.put("MESSAGE_DATA", returnstring);
			params.put("MESSAGE_WHAT", 657);
		} catch (Exception e) {
			params.put("MESSAGE_DATA", e.getMessage());
			params.put("MESSAGE_WHAT", 656);
			logger.errorTagged("", e);
		}
		return params;
	}
}
