/*
 * Formats a Date with a pattern supplied by the caller, in the device's default locale and time
 * zone.
 */
package com.drararia.eton.fun.network.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 按 pattern (如 yyyy-MM-dd HH:mm:ss) 格式化日期
     */
    public static String formatDate(Date date, String pattern) {
        // A new formatter is made per call because SimpleDateFormat is not safe to share across
        // threads.
        return new SimpleDateFormat(pattern).format(date);
    }
}
