/*
 * Keeps one shared instance per distinct name in a static map, so equal names always give the same
 * object and can be compared by identity; toString returns the name.
 */
package cc.velleza.core.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 接口名称(名称中的"_"写作"-"),同一名称得到同一对象
 */
public class VellezaApi implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Map<String, VellezaApi> apis = new HashMap<String, VellezaApi>();

	private final String name;

	private VellezaApi(String name) {
		this.name = name;
	}

	/**
	 * Synchronized because the static HashMap is shared and not thread-safe; a null name is stored
	 * as a key like any other.
	 */
	public static synchronized VellezaApi valueOf(String name) {
		VellezaApi api = apis.get(name);
		if (api == null) {
			api = new VellezaApi(name);
			apis.put(name, api);
		}
		return api;
	}

	@Override
	public String toString() {
		return name;
	}
}
