/*
 * Renders any object as JSON through the app's JSONHelper.
 */
package cc.velleza.core.util;

import com.fenlatix.smartcampus.common.JSONHelper;

/**
 * 实体的toString: 以JSON输出实体的各字段,请求中直接拼接使用
 */
public class ReflectionToString {

	public static String build(Object object) {
		return JSONHelper.toJson(object);
	}
}
