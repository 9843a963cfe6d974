/*
 * Tells whether text parses strictly with a SimpleDateFormat pattern; null text is false.
 */
package cc.velleza.core.view.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为指定格式的日期
 */
public class JudgeDate {
	public static boolean isDate(String text, String pattern) {
		if (text == null)
			return false;
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Non-lenient, so an impossible day such as February 30 fails instead of rolling into
		// March.
		format.setLenient(false);
		try {
			format.parse(text);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
