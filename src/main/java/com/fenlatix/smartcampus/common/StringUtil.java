/*
 * Small string helpers for width conversion, emptiness, the literal text null and single-quote
 * wrapping.
 */
package com.fenlatix.smartcampus.common;

/**
 * 字符串处理相关工具类
 */
public class StringUtil {
    /**
     * 将全角转换为半角
     *
     * @param source
     * @return
     */
    public static String toHalfWidth(String source) {
        if (source != null) {
            StringBuilder sb = new StringBuilder(source.length());
            char[] chars = source.toCharArray();
            for (int i = 0; i < source.length(); i++) {
                // Full-width forms U+FF01 to U+FF5E shift down by 65248 to ASCII, so 'Ａ' (65313)
                // becomes 'A' (65); ideographic space 12288 becomes a plain space.
                if (chars[i] >= 65281 && chars[i] <= 65374) {
                    sb.append((char) (chars[i] - 65248));
                } else if (chars[i] == 12288) {
                    sb.append(' ');
                } else {
                    sb.append(chars[i]);
                }
            }
            return sb.toString();
        } else {
            return source;
        }
    }


    public static boolean isEmpty(String data) {
        return data == null || data.length() == 0;
    }

    public static String nullToEmpty(String data) {
        // Only the text null becomes empty; a real null is returned unchanged.
        return "null".equals(data) ? "" : data;
    }

    public static String quote(Object text) {
        // abc becomes 'abc', while a value already starting or ending with a quote comes back as
        // is.
        if (text != null)
        return text.toString().startsWith("'")||text.toString().endsWith("'")?text.toString():"'" + text.toString()+"'";
        else return "";
    }
}
