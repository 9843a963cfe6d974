/*
 * Runs an ApiAction's request on a new thread named after the DOI's operation, then posts a
 * ReturnValue to the action's response on the main thread through a shared Handler. If the request
 * or the success check throws an Exception, it is logged under the operation name and the value is
 * marked failed with no result. The Callback overload builds such an action: it sends the current
 * device's serial number and reports either the JSON text or a failure message.
 */
package cc.velleza.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cc.velleza.core.config.ApiAction;
import cc.velleza.core.config.VellezaCoreConfig;
import cc.velleza.core.entity.DOG;
import cc.velleza.core.entity.ReturnValue;
import cc.velleza.core.util.CoreNetHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 接口执行器: 在后台线程请求,在UI线程返回结果
 */
public class ApiExecutor {

	/**
	 * Bound to the main looper, so every response runs on the UI thread, whichever worker thread
	 * posts it.
	 */
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	public static ApiExecutor create(Context context) {
		return new ApiExecutor();
	}

	/**
	 * request()在新线程中执行,isSuccessed()判断结果,response()在UI线程中收到ReturnValue。请求抛出异常时视为失败。
	 */
	public <T> void execute(final DOG.DOI doi, final ApiAction<T> action) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ReturnValue value = new ReturnValue();
				try {
					// The request and the success check both run on the worker thread, so neither
					// may touch views.
					T result = action.request(doi);
					value.result = result;
					value.isSuccess = action.isSuccessed(result);
				} catch (Exception e) {
					Log.e("ApiExecutor", doi.getO(), e);
					value.isSuccess = false;
				}
				// Reached after both the normal path and the caught-exception path, so a failed
				// request still gets its response call.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						action.response(value);
					}
				});
			}
		}, doi.getO()).start();
	}

	public <T> void sendRequest(DOG.DOI doi, ApiAction<T> action) {
		execute(doi, action);
	}

	/**
	 * 以当前设备的序列号请求接口,回调得到返回数据的json
	 */
	public void execute(final DOG.DOI doi, final Callback callback) {
		execute(doi, new ApiAction<JSONObject>() {
			@Override
			public JSONObject request(DOG.DOI doi) {
				Map<String, Object> params = new HashMap<String, Object>();
				// getCurDevice reads the app's configured device by reflection, so config must
				// already have set the package name.
				params.put("SerialNumber", VellezaCoreConfig.getCurDevice().getSerialnumber());
				return CoreNetHelper.getInstance().invoke(doi.getO(), params, JSONObject.class);
			}

			@Override
			public void response(ReturnValue value) {
				if (value.isSuccess) {
					callback.onupdated(value.result.toString());
				} else {
					// For the GetDeviceDetial operation the message reads "GetDeviceDetial请求失败!".
					callback.onfailured(doi.getO() + "请求失败!");
				}
			}
		});
	}
}
