/*
 * Formats, parses and compares dates with a new SimpleDateFormat on each call, in the default time
 * zone and locale. A null date gives an empty string or -1 instead of throwing, and parse returns
 * null when the text does not fit.
 */
package com.fenlatix.smartcampus.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期处理相关工具类
 */
public class DateUtil {

    /**
     * 按格式输出日期,日期为空时返回空串
     */
    public static String format(String pattern, Date date) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    public static String formatDate(String pattern, Date date) {
        return format(pattern, date);
    }

    public static String formatDate(Date date) {
        return format("yyyy-MM-dd", date);
    }

    /**
     * 日期部分: 今天、昨天,其余为年月日
     */
    public static String formatDay(Date date) {
        if (date == null) {
            return "";
        }
        String day = format("yyyy-MM-dd", date);
        Calendar calendar = Calendar.getInstance();
        // Day strings are compared rather than timestamps, so any time on the current calendar day
        // counts as today.
        if (day.equals(format("yyyy-MM-dd", calendar.getTime()))) {
            return "今天";
        }
        // Stepping the calendar back one day also handles month and year boundaries.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        if (day.equals(format("yyyy-MM-dd", calendar.getTime()))) {
            return "昨天";
        }
        return day;
    }

    /**
     * 周岁,生日未知时返回-1
     */
    public static int getAge(Date birthday) {
        if (birthday == null) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Example: a year difference of 10, with today at day 150 and the birthday at day 200,
        // gives 9 because this year's birthday has not come yet.
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    /**
     * 按格式解析日期,无法解析时返回null
     */
    public static Date parse(String pattern, String text) {
        try {
            // SimpleDateFormat reads only a leading part that fits the pattern and ignores
            // trailing text.
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
