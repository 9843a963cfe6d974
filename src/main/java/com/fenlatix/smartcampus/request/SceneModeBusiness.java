package com.fenlatix.smartcampus.request;

import com.fenlatix.smartcampus.activity.BaseActivity;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.entity.SHX007Scenemode;

import java.util.Map;

public class SceneModeBusiness extends BaseBusiness {
	/** 单例模式 */
	private static SceneModeBusiness instance = null;

	private SceneModeBusiness() {
	}

	private static SceneModeBusiness createInstance() {
		if (instance == null) {
			synchronized (SceneModeBusiness.class) {
				instance = new SceneModeBusiness();
			}
		}
		return instance;
	}

	/**
	 * Every call puts this activity on the one shared instance, so a request uses the most recent
	 * caller's activity.
	 */
	public static SceneModeBusiness getInstance(final BaseActivity _activity) {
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
			case 48:
				result = loadSceneMode(params);
				break;
			case 49:
				result = saveSceneMode(params);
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

	/** 加载情景模式 */
	private Map<String, Object> loadSceneMode(Map<String, Object> params) {
		// The serial number of the cached "user" is added to the caller's params. A mode gives
		// 769, no reply 768.
		params.put("Serialnumber", ((R_Users) activity.getCache("user")).getSerialnumber());
		SHX007Scenemode sceneMode = netHelper.postMap("SHX007GetScenemode", params,
				SHX007Scenemode.class, activity);
		params.put("MESSAGE_DATA", sceneMode);
		params.put("MESSAGE_WHAT", sceneMode != null ? 769 : 768);
		return params;
	}

	/** 保存情景模式 */
	private Map<String, Object> saveSceneMode(Map<String, Object> params) {
		// The SHX007Scenemode entry is sent wrapped under that same name. Any reply text gives 785.
		String reply = netHelper.postWrappedObject("SHX007SetScenemode", "SHX007Scenemode",
				params.get("SHX007Scenemode"), String.class, activity);
		params.put("MESSAGE_DATA", reply);
		params.put("MESSAGE_WHAT", reply != null ? 785 : 784);
		return params;
	}
}
