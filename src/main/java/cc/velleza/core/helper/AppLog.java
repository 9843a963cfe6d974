/*
 * Core-library logger that writes through the host app's LogUtil.AndroidLogger: logException goes
 * to errorTagged, while logMessage and log both go to infoTagged.
 */
package cc.velleza.core.helper;

import com.fenlatix.smartcampus.common.LogUtil;

/**
 * 核心库的日志对象,写入宿主应用LogUtil的日志
 */
public class AppLog extends LogUtil.AndroidLogger {

	AppLog(String className) {
		super(className);
	}

	public String logException(String tag, Exception e) {
		return errorTagged(tag, e);
	}

	public String logMessage(String tag, Object msg) {
		return infoTagged(tag, msg);
	}

	public String log(String tag, Object msg) {
		return infoTagged(tag, msg);
	}
}
