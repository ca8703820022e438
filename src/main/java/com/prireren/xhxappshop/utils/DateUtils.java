/*
 * Reads the current year from a Calendar in the default time zone, fresh on each call.
 */
package com.prireren.xhxappshop.utils;

import java.util.Calendar;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 当前年份
     */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
