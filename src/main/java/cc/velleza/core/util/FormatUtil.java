/*
 * Formats a date as yyyy-MM-dd or yyyy-MM-dd HH:mm:ss in the default time zone, and returns an
 * empty string for null.
 */
package cc.velleza.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化
 */
public class FormatUtil {

	public static String format(Date date) {
		return format("yyyy-MM-dd", date);
	}

	public static String formatDateTime(Date date) {
		return format("yyyy-MM-dd HH:mm:ss", date);
	}

	private static String format(String pattern, Date date) {
		// A new SimpleDateFormat on each call avoids sharing one instance across threads, since
		// the class is not thread-safe.
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}
}
