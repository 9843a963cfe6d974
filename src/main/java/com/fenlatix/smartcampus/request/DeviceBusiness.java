/*
 * Singleton that sends device commands and loads device data, choosing the request by business
 * code. Each request method posts the caller's params and writes the reply into the same map as
 * MESSAGE_DATA with a MESSAGE_WHAT code. Most setters pass the reply string on unchecked with a
 * single code. A few methods branch on the reply, and only two catch their own errors.
 * handleBusiness always returns params rather than null.
 */
package com.fenlatix.smartcampus.request;

import com.fenlatix.smartcampus.activity.BaseActivity;
import com.fenlatix.smartcampus.entity.Device;
import com.fenlatix.smartcampus.entity.MobileImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceBusiness extends BaseBusiness {
	/** 单例模式 */
	private static DeviceBusiness instance = null;

	private DeviceBusiness() {
	}

	private static DeviceBusiness createInstance() {
		if (instance == null) {
			synchronized (DeviceBusiness.class) {
				instance = new DeviceBusiness();
			}
		}
		return instance;
	}

	public static DeviceBusiness getInstance(final BaseActivity _activity) {
		instance = createInstance();
		instance.activity = _activity;
		return instance;
	}

	@Override
	protected Map<String, Object> handleBusiness(final int businessCode, final Map<String, Object> params) {
		// Only loadMobileImages and bindSosNumbers catch their own errors. When another request
		// throws, the error is logged here and params comes back without reply keys, so
		// BaseBusiness.run sends what -1 unless the caller already put a MESSAGE_WHAT in params.
		try {
			// 根据业务编码,分发到不同的请求

			switch (businessCode) {
			case 10:
				return loadMobileImages(params);
			// Code 41 here loads a device and has nothing to do with code 41 in
			// AlarmClockBusiness. A code only has meaning within one business class.
			case 41:
				return loadDeviceDetail(params);
			case 15:// 绑定SOS号码
				return bindSosNumbers(params);
			case 35:
				return sendSoundCommand(params);
			case 36:
				return setTciEasyInterval(params);
			case 37:
				return setMovementAlert(params);
			case 38:
				return configOverSpeedAlarm(params);
			case 39:
				return setWiretapNumber(params);
			case 40:
				return setAuthorizedPhone(params);
			case 61422:
				return queryFireWall(params);
			case 61354:
				return setGpsOpen(params);
			case 61371:
				return listenPhone(params);
			default:
				throw new RuntimeException("没有这样的业务代码" + ":" + businessCode);
			}
		} catch (Exception e) {
			logger.errorTagged("handleBusiness()", e);
		}

		return params;
	}

	/**
	 * 
	 * 后台发送声音命令(SHX007SendSoundCommand方法)
	 * 
	 * @param params
	 * @return
	 */
	private Map<String, Object> sendSoundCommand(Map<String, Object> params) {
		// The reply string is passed through as data whatever it says. A request that throws skips
		// both puts, and the error goes up to handleBusiness.
		String returnString = netHelper.postMap("SHX007SendSoundCommand", params, String.class, activity);
		params.put("MESSAGE_DATA", returnString);
		params.put("MESSAGE_WHAT", 561);
		return params;
	}

	/***
	 * 
	 * TCIEASY的连续定位间隔(SHX007SetTCITYEASYIntervalforContinuousTracking方法)
	 * 
	 * @param params
	 * @return
	 */
	private Map<String, Object> setTciEasyInterval(Map<String, Object> params) {
		// As with the other SHX007 setters, the reply is not checked. It is passed on as data with
		// the fixed code, 577 here, even if it is null or reports a failure.
		String returnstring = netHelper.postMap("SHX007SetTCITYEASYIntervalforContinuousTracking", params,
				String.class, activity);
		params.put("MESSAGE_DATA", returnstring);
		params.put("MESSAGE_WHAT", 577);
		return params;
	}

	/***
	 * 后台设置移动报警方法(SHX007SetMovementAler()方法)
	 * 
	 * @param params
	 * @return
	 */
	private Map<String, Object> setMovementAlert(Map<String, Object> params) {
		// The reply goes on with 593 whatever it says.
		String returnstring = netHelper.postMap("SHX007SetMovementAler", params, String.class, activity);
		params.put("MESSAGE_DATA", returnstring);
		params.put("MESSAGE_WHAT", 593);
		return params;
	}

	/***
	 * 设置超速报警(SHX007ConfigOverSpeedAlarm()方法)
	 * 
	 * @param params
	 * @return
	 */
	private Map<String, Object> configOverSpeedAlarm(Map<String, Object> params) {
		// The reply goes on with 609 whatever it says.
		String returnstring = netHelper.postMap("SHX007ConfigOverSpeedAlarm", params, String.class, activity);
		params.put("MESSAGE_DATA", returnstring);
		params.put("MESSAGE_WHAT", 609);
		return params;
	}

	/***
	 * 监听号码(SHX007SetTelephoneNumberforWiretapping()方法)
	 * 
	 * @param params
	 * @return
	 */
	private Map<String, Object> setWiretapNumber(Map<String, Object> params) {
		// The reply goes on with 625 whatever it says.
		String returnstring = netHelper.postMap("SHX007SetTelephoneNumberforWiretapping", params,
				String.class, activity);
		params.put("MESSAGE_DATA", returnstring);
		params.put("MESSAGE_WHAT", 625);
		return params;
	}

	/***
	 * 设置授权号码(SHX007SetAuthorizedPhoneNumber()方法)
	 * 
	 * @param params
	 * @return
	 */
	private Map<String, Object> setAuthorizedPhone(Map<String, Object> params) {
		String returnstring = netHelper.postMap("SHX007SetAuthorizedPhoneNumber", params, String.class,
				activity);
		params.put("MESSAGE_DATA", returnstring);
		// 641 is also the success code for loading an alarm clock in AlarmClockBusiness, so a
		// handler has to know which business it called before reading this code.
		params.put("MESSAGE_WHAT", 641);
		return params;
	}

	/**
	 * 加载随行设备图片业务
	 * 
	 * @return
	 */
	private Map<String, Object> loadMobileImages(Map<String, Object> params) {
		// A null params is replaced with a new map so the reply keys have somewhere to go. No
		// request parameters are sent in either case.
		if (params == null)
			params = new HashMap<String, Object>();
		try {

			List<MobileImage> images = (List<MobileImage>) netHelper.postMapForList("GetSchoolMobileImage", null,
					MobileImage.class, activity);
			if (images != null && !images.isEmpty()) {
				params.put("MESSAGE_DATA", images);
				params.put("MESSAGE_WHAT", 161);
			} else {
				// An empty list counts as failure and gives 160 with no data. That is the same
				// code a thrown request gets, except the thrown case also carries the exception
				// message.
				params.put("MESSAGE_WHAT", 160);
			}
		} catch (Exception e) {
			e.printStackTrace();
			params.put("MESSAGE_WHAT", 160);
			params.put("MESSAGE_DATA", e.getMessage());
		}
		return params;
	}

	/* 加载设备详情 */
	private Map<String, Object> loadDeviceDetail(Map<String, Object> params) {
		// A null Device is still sent as data with 657. Only an exception skips the puts.
		Device device = netHelper.postMap("GetDeviceDetial", params, Device.class, activity);
		params.put("MESSAGE_DATA", device);
		params.put("MESSAGE_WHAT", 657);

		return params;
	}

	/**
	 * 设置Sos号码
	 * 
	 * @param params
	 * @return
	 */
	private Map<String, Object> bindSosNumbers(Map<String, Object> params) {
		try {
			// This method catches its own errors, so a failed request gives 240 with the exception
			// message instead of falling through to handleBusiness.
			String returnstring = netHelper.postMap("SHX007BatchSetSOSNum", params, String.class, activity);
			params.put("MESSAGE_DATA", returnstring);
			params.put("MESSAGE_WHAT", 241);
		} catch (Exception e) {
			params.put("MESSAGE_DATA", e.getMessage());
			params.put("MESSAGE_WHAT", 240);
			logger.errorTagged("bindingNum()", e.getMessage());
		}
		return params;
	}

	/***
	 * 查询防火墙
	 * 
	 * @param params
	 * @return
	 */
	private Map<String, Object> queryFireWall(Map<String, Object> params) {

		Boolean reply = netHelper.postMap("FireWall", params, Boolean.class, activity);
		// Null and false both give 982752, and the reply (possibly null) is the data either way.
		// This is the same mapping that booleanResult in BaseBusiness builds.
		if (reply != null && reply) {
			params.put("MESSAGE_DATA", reply);
			params.put("MESSAGE_WHAT", 982753);
		} else {
			params.put("MESSAGE_DATA", reply);
			params.put("MESSAGE_WHAT", 982752);

		}

		return params;
	}

	/* 开启GPS */
	private Map<String, Object> setGpsOpen(Map<String, Object> params) {
		String returnstring = netHelper.postMap("SHX007SetGPSOpen", params, String.class, activity);
		// Success needs the trimmed reply to equal, exactly, the fixed text compared here. Any
		// other reply, or null, gives 981664, with the reply still sent as data.
		if (returnstring != null && returnstring.trim().equals("命令已经加入队列")) {
			params.put("MESSAGE_DATA", returnstring);
			params.put("MESSAGE_WHAT", 981665);
		} else {
			params.put("MESSAGE_DATA", returnstring);
			params.put("MESSAGE_WHAT", 981664);
		}

		return params;
	}

	/***
	 * 监听电话
	 * 
	 * @param params
	 * @return
	 */
	private Map<String, Object> listenPhone(Map<String, Object> params) {
		String returnstring = netHelper.postMap("SHX007ListenPhone", params, String.class, activity);
		// Any non-null reply, even an empty string, counts as success. Only null gives 981936.
		if (returnstring != null) {
			params.put("MESSAGE_DATA", returnstring);
			params.put("MESSAGE_WHAT", 981937);
		} else {
			params.put("MESSAGE_DATA", returnstring);
			params.put("MESSAGE_WHAT", 981936);
		}

		return params;
	}
}
