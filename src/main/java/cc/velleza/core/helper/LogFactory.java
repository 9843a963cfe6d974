/*
 * Makes a new AppLog named after the object's runtime class; a null object throws.
 */
package cc.velleza.core.helper;

/**
 * 获取以对象的类名命名的日志对象
 */
public class LogFactory {

	public static AppLog getLogger(Object object) {
		return new AppLog(object.getClass().getName());
	}
}
