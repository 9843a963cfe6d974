/*
 * Lazily created singleton that hands core-library calls to the app's NetHelper. Map params go to
 * postMap, and a single wrapped object goes to postWrappedObject; both pass null as the last
 * argument. requestForObject and requestWithEntity only delegate to these two.
 */
package cc.velleza.core.util;

import com.fenlatix.smartcampus.common.NetHelper;

import java.util.Map;

/**
 * 核心库的接口调用工具类,经应用的NetHelper发送请求
 */
public class CoreNetHelper {

	private static CoreNetHelper instance;

	private final NetHelper netHelper = NetHelper.getInstance();

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized CoreNetHelper getInstance() {
		if (instance == null) {
			instance = new CoreNetHelper();
		}
		return instance;
	}

	private CoreNetHelper() {
	}

	/**
	 * 参数表的各项作为请求json的字段
	 */
	public <T> T invoke(String methodName, Map<String, ?> params, Class<T> clazz) {
		return netHelper.postMap(methodName, params, clazz, null);
	}

	public <T> T requestForObject(String methodName, Map<String, ?> params, Class<T> clazz) {
		return invoke(methodName, params, clazz);
	}

	/**
	 * 对象以elementName包装后发送
	 */
	public <T> T requestWithParam(String methodName, String elementName, Object element, Class<T> clazz) {
		return netHelper.postWrappedObject(methodName, elementName, element, clazz, null);
	}

	public <T> T requestWithEntity(String methodName, String elementName, Object element, Class<T> clazz) {
		return requestWithParam(methodName, elementName, element, clazz);
	}
}
