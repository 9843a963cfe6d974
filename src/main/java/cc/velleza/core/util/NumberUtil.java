/*
 * Rounds half-up to fractionDigits decimals and returns it without exponent notation, e.g. 3.14159
 * with 2 gives 3.14.
 */
package cc.velleza.core.util;

import java.math.BigDecimal;

/**
 * 数字格式化
 */
public class NumberUtil {

	/**
	 * 保留fractionDigits位小数(四舍五入)
	 */
	public static String format(double value, int fractionDigits) {
		return new BigDecimal(value).setScale(fractionDigits, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
