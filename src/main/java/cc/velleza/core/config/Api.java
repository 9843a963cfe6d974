/*
 * Registers API names by id: the id is the name's hashCode, and getDOI looks up, in a static map,
 * a DOI whose operation is that name.
 */
package cc.velleza.core.config;

import cc.velleza.core.entity.DOG;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口登记: 每个接口名生成一个id,由id取得以该接口名为操作的DOI
 */
public class Api {

	private static final Map<Integer, DOG.DOI> apis = new HashMap<Integer, DOG.DOI>();

	public static final int GetDeviceDetial = generateApiId("GetDeviceDetial");// 设备详情

	public static int generateApiId(String methodName) {
		DOG.DOI doi = new DOG.DOI();
		// Registering the same name again replaces the entry with an equal DOI, and two names with
		// the same hashCode share one slot.
		doi.setI(methodName.hashCode());
		doi.setO(methodName);
		apis.put(doi.getI(), doi);
		return doi.getI();
	}

	/**
	 * Returns null for an id that was never generated.
	 */
	public static DOG.DOI getDOI(int id) {
		return apis.get(id);
	}
}
