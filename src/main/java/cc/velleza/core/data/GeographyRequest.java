/*
 * Runs electronic-fence search, save and delete calls through the shared netHelper. It reports
 * each outcome by writing MESSAGE_WHAT and MESSAGE_DATA into the caller's params map, which it
 * returns as the result that AsyncRequest.run turns into a handler message. One shared instance is
 * kept, and each getInstance call rebinds it to the given activity. Codes 25, 24 and 88 pick
 * search, save and delete, and on success they post 402, 385 or 1409.
 */
package cc.velleza.core.data;

import cc.velleza.core.activity.settings.BaseActivity;
import com.fenlatix.smartcampus.entity.Device_Geography;
import com.fenlatix.smartcampus.entity.EasyUIDataGrid;

import java.util.Map;

import org.json.JSONObject;

public class GeographyRequest extends AsyncRequest {
	
	private static GeographyRequest instance =null;
	
	/**
	 * Replaces the activity on the one shared instance, so a synchronous execute reports to the
	 * activity passed in the most recent call.
	 */
	public static GeographyRequest getInstance(BaseActivity activity){
		instance = GeographyRequest.createInstance();
		instance.activity = activity;
		return instance;
	}
	
	private static GeographyRequest createInstance(){
		if(instance == null){
			synchronized (GeographyRequest.class) {
				instance = new GeographyRequest();
			}
		}
		return instance;
	}

	private GeographyRequest() {
		super();
	}

	@Override
	protected Map<String,Object> request(int what, Map<String,Object> params) {
		try {
			switch(what){
			case 25:
				params = this.searchGeography(params);
				break;
			case 24:
				params = this.saveGeography(params);
				break;
			case 88:
				params = this.deleteGeography(params);
				break;
			default:
				throw new RuntimeException("没有这样的业务代码:" + what);
			}
		} catch (Exception e) {
			// A failure, including an unknown code, is posted as the business code times 16 (384
			// for a save, 400 for a search) with the exception message.
			logger.logException("", e);
			params.put("MESSAGE_DATA", e.getMessage());
			params.put("MESSAGE_WHAT", what * 16);
		}
		return params;
	}
	
	/**
	 * 保存电子围栏
	 * @param params
	 */
	private Map<String,Object> saveGeography(Map<String,Object> params){
		JSONObject jo = netHelper.requestForObject("SaveOrUpdateGeography", params, JSONObject.class);
		params.put("MESSAGE_DATA", jo);
		params.put("MESSAGE_WHAT", 385);
		return params;
	}
	
	/**
	 * 删除电子围栏
	 * @param params
	 */
	private Map<String,Object> deleteGeography(Map<String,Object> params){
		// Delete catches its own failures and posts 1408, the same value that 88 times 16 would
		// give in request, so a failed delete reads the same either way.
		try {
			String json = netHelper.requestForObject("DeleteGeography", params, String.class);
			params.put("MESSAGE_DATA", json);
			params.put("MESSAGE_WHAT", 1409);
		} catch (Exception e) {
			logger.logMessage("deleteDeviceFence()", e.getMessage());
			params.put("MESSAGE_DATA", e.getMessage());
			params.put("MESSAGE_WHAT", 1408);
		}
		return params;
	}
	
	/**
	 * 查询电子围栏
	 * @param params
	 */
	private Map<String,Object> searchGeography(Map<String,Object> params){
		// Only the opt entry of params is sent, and the JSON reply is loaded into a grid of
		// Device_Geography rows.
		JSONObject jo = netHelper.requestWithParam("SearchDevice_Geography", "opt", params.get("opt"), JSONObject.class);
		EasyUIDataGrid<Device_Geography> gridData = new EasyUIDataGrid<Device_Geography>();
		gridData.setValue(jo, Device_Geography.class);
		params.put("MESSAGE_DATA", gridData);
		params.put("MESSAGE_WHAT", 402);
		return params;
	}
}
