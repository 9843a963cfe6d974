/*
 * Static front for API calls, all through the one CoreNetHelper. Map-based methods post the params
 * through invoke and return the reply as the given class or as a String. Element-based methods
 * send one object wrapped under elementName through requestWithParam. Several methods are aliases
 * with the same behavior. requestArray fetches a JSONArray and parses each item, and callSingle
 * turns a null reply into an exception.
 */
package cc.velleza.core.util;

import com.fenlatix.smartcampus.common.JSONHelper;

import java.util.Map;

import org.json.JSONArray;

/**
 * 核心库的静态接口调用,经NetHelper2发送请求
 */
public class ApiClient {

	/**
	 * Fetched once at class load; getInstance keeps a single helper, so every method here shares
	 * it.
	 */
	private static final CoreNetHelper netHelper = CoreNetHelper.getInstance();

	public static <T> T call(String methodName, Map<String, ?> params, Class<T> clazz) {
		return netHelper.invoke(methodName, params, clazz);
	}

	public static <T> T invokeForObject(String methodName, Map<String, ?> params, Class<T> clazz) {
		return netHelper.invoke(methodName, params, clazz);
	}

	public static <T> T requestObject(String methodName, Map<String, ?> params, Class<T> clazz) {
		return netHelper.invoke(methodName, params, clazz);
	}

	public static String invoke(String methodName, Map<String, ?> params) {
		return netHelper.invoke(methodName, params, String.class);
	}

	public static String invokeForString(String methodName, Map<String, ?> params) {
		return netHelper.invoke(methodName, params, String.class);
	}

	public static String requestString(String methodName, Map<String, ?> params) {
		return netHelper.invoke(methodName, params, String.class);
	}

	/**
	 * 返回数组时逐项解析,请求失败时为null
	 */
	public static <T> T[] requestArray(String methodName, Map<String, ?> params, Class<T> clazz) {
		JSONArray array = netHelper.invoke(methodName, params, JSONArray.class);
		// Null is passed on without parsing, so callers get null rather than an empty array.
		return array == null ? null : JSONHelper.parseArray(array, clazz);
	}

	public static <T> T requestObject(String methodName, String elementName, Object element, Class<T> clazz) {
		return netHelper.requestWithParam(methodName, elementName, element, clazz);
	}

	public static <T> T request(String methodName, String elementName, Object element, Class<T> clazz) {
		return netHelper.requestWithParam(methodName, elementName, element, clazz);
	}

	/**
	 * 请求失败时抛出异常
	 */
	public static <T> T callSingle(String methodName, String elementName, Object element, Class<T> clazz) {
		T result = netHelper.requestWithParam(methodName, elementName, element, clazz);
		// The message is the method name with 请求失败 appended.
		if (result == null) {
			throw new IllegalStateException(methodName + "请求失败");
		}
		return result;
	}

	public static <T> T invokeWithParam(String methodName, String elementName, Object element, Class<T> clazz) {
		return netHelper.requestWithParam(methodName, elementName, element, clazz);
	}
}
