/*
 * Reads and sets a device's scene mode through netHelper for business codes 48 and 49, writing the
 * outcome into params as MESSAGE_WHAT and MESSAGE_DATA. Success posts 769 or 785, and failure
 * posts 768 or 784, each being the code times 16. A single shared instance is rebound to the
 * caller's activity by getInstance.
 */
package cc.velleza.core.data;

import cc.velleza.core.activity.settings.BaseActivity;
import com.fenlatix.smartcampus.entity.SHX007Scenemode;

import java.util.Map;

public class SceneModeRequest extends AsyncRequest {

	private static SceneModeRequest instance =null;
	/**
	 * 创建新的实例
	 */
	private static SceneModeRequest createInstance(){
		if(instance == null){
			synchronized (SceneModeRequest.class) {
				instance = new SceneModeRequest();
			}
		}
		return instance;
	}
	
	/**
	 * 获取实例
	 * @param activity 挂靠的activity
	 */
	public static SceneModeRequest getInstance(BaseActivity activity){
		instance = createInstance();
		instance.activity = activity;
		return instance;
	}
	
	private SceneModeRequest(){
		
	}
	
	/* (non-Javadoc)
	 * @see cc.velleza.core.data.AsyncRequest#request(int, java.util.Map)
	 */
	@Override
	protected Map<String, Object> request(int what, Map<String, Object> params) {
		// Stays null for an unknown code, because the thrown exception is only logged. A null
		// result makes AsyncRequest.run send no message.
		Map<String, Object> retParams = null;
		try{
			switch (what) {
			case 48:
				retParams = querySceneMode(params);
				break;
			case 49:
				retParams = setSceneMode(params);
				break;
			default:
				throw new RuntimeException("没有这样的业务代码:" + what);
			}
		} catch (Exception e) {
			logger.logException("", e);
		}
		return retParams;
	}
	
	private Map<String,Object> querySceneMode(Map<String,Object> params) {
		// The serial comes from the bound activity, so getInstance must have been given an
		// activity before code 48 runs.
		String serial = activity.getSerialNumber();
		params.put("Serialnumber", serial);
		try {
			SHX007Scenemode sceneMode = netHelper.requestForObject("SHX007GetScenemode", params, SHX007Scenemode.class);
			params.put("MESSAGE_DATA", sceneMode);
			params.put("MESSAGE_WHAT", 769);
		} catch (Exception e) {
			params.put("MESSAGE_WHAT", 768);
			params.put("MESSAGE_DATA", e.getMessage());
			logger.logException("",e);
		}
		return params;
	}
	
	private Map<String,Object> setSceneMode(Map<String,Object> params) {
		String jsonString = null;
		try {
			// Only the params entry keyed SHX007Scenemode is sent, as the request entity.
			jsonString = netHelper.requestWithEntity("SHX007SetScenemode", "SHX007Scenemode", params.get("SHX007Scenemode") , String.class);
		} catch (Exception e) {
			params.put("MESSAGE_DATA", e.getMessage());
			params.put("MESSAGE_WHAT", 784);
			logger.logException("",e);
			return params;
		}
		params.put("MESSAGE_DATA", jsonString);
		params.put("MESSAGE_WHAT", 785);
		return params;
	}
}
