/*
 * Singleton for geofence requests: code 24 saves, code 25 searches, code 88 deletes. Each method
 * posts the caller's params or the opt value and writes the reply into params. Search results are
 * parsed into an EasyUIDataGrid of Device_Geography rows. Params always comes back, never null.
 * Failures carry a code and the exception message.
 */
package com.fenlatix.smartcampus.request;

import com.fenlatix.smartcampus.activity.BaseActivity;
import com.fenlatix.smartcampus.entity.Device_Geography;
import com.fenlatix.smartcampus.entity.EasyUIDataGrid;

import java.util.Map;

import org.json.JSONObject;

/***
 * 地理围栏业务逻辑
 * 
 * 
 */
public class GeographyBusiness extends BaseBusiness {

	/** 单例模式 */
	private static GeographyBusiness instance = null;

	private GeographyBusiness() {
	}

	private static GeographyBusiness createInstance() {
		if (instance == null) {
			synchronized (GeographyBusiness.class) {
				instance = new GeographyBusiness();
			}
		}
		return instance;
	}

	public static GeographyBusiness getInstance(BaseActivity _activity) {
		// Each call replaces the activity on the shared instance.
		instance = createInstance();
		instance.activity = _activity;
		return instance;
	}

	@Override
	protected Map<String, Object> handleBusiness(final int businessCode, final Map<String, Object> params) {
		// An exception here, including an unknown code, is logged and comes back as the business
		// code times 16 (384 for a save, 400 for a search), with its message.
		try {
			// 根据业务编码,分发到不同的请求
			switch (businessCode) {
			case 24:
				return saveGeography(params);
			case 25:
				return searchGeography(params);
			case 88:
				return deleteGeography(params);
			default:
				throw new RuntimeException("没有这样的业务代码" + ":" + businessCode);
			}
		} catch (Exception e) {
			logger.errorTagged("handleBusiness()", e);
			params.put("MESSAGE_DATA", e.getMessage());
			params.put("MESSAGE_WHAT", businessCode * 16);
		}
		return params;
	}

	/*** 添加、修改地理位置 */
	private Map<String, Object> saveGeography(Map<String, Object> params) {
		// The raw JSONObject reply is the data, with 385.
		JSONObject jsonObject = netHelper.postMap("SaveOrUpdateGeography", params, JSONObject.class, activity);
		params.put("MESSAGE_DATA", jsonObject);
		params.put("MESSAGE_WHAT", 385);
		return params;
	}

	/** 删除围栏 */
	private Map<String, Object> deleteGeography(Map<String, Object> params) {
		// Delete catches its own errors and writes 1408. That is also what handleBusiness would
		// write for code 88 (88 × 16), so a delete failure reads the same either way.
		try {
			String returnstring = netHelper.postMap("DeleteGeography", params, String.class, activity);
			params.put("MESSAGE_DATA", returnstring);
			params.put("MESSAGE_WHAT", 1409);
		} catch (Exception e) {
			logger.errorTagged("deleteDeviceFence()", e.getMessage());
			params.put("MESSAGE_DATA", e.getMessage());
			params.put("MESSAGE_WHAT", 1408);
		}
		return params;
	}

	/** 搜索电子围栏 */
	private Map<String, Object> searchGeography(Map<String, Object> params) {
		// The caller's value under lowercase opt is posted wrapped under the name Opt. The reply
		// is then loaded into a grid of Device_Geography rows, sent with 402.
		JSONObject jsonResult = netHelper.postWrappedObject("SearchDevice_Geography", "Opt", params.get("opt"),
				JSONObject.class, activity);
		EasyUIDataGrid grid = new EasyUIDataGrid();
		grid.setValue(jsonResult, Device_Geography.class);
		params.put("MESSAGE_DATA", grid);
		params.put("MESSAGE_WHAT", 402);
		return params;
	}
}
