package com.dormenex.userside.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts. Times are milliseconds; a value below 10^11 is taken as seconds (the server's unit).
 */
public class TimeUtils {
    private static final TimeUtils INSTANCE = new TimeUtils();

    public static TimeUtils getInstance() {
        return INSTANCE;
    }

    private static long millis(long time) {
        return time < 100000000000L ? time * 1000 : time;
    }

    /** How long ago: 刚刚, N分钟前, N小时前, N天前, then the date. */
    public String getTimeGap(long time) {
        long gap = (System.currentTimeMillis() - millis(time)) / 1000;
        if (gap < 60) {
            return "刚刚";
        } else if (gap < 3600) {
            return gap / 60 + "分钟前";
        } else if (gap < 86400) {
            return gap / 3600 + "小时前";
        } else if (gap < 86400 * 30) {
            return gap / 86400 + "天前";
        }
        return formatDateTime(time, 0);
    }

    /** Type 15: "yyyy-MM-dd HH:mm:ss"; others: "yyyy-MM-dd". */
    public String formatDateTime(long time, int type) {
        String pattern = type == 15 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis(time)));
    }

    public String getStringDate(String millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis(Long.parseLong(millis))));
    }
}
