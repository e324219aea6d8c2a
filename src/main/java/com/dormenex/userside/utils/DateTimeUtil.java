package com.dormenex.userside.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date-time text of a time in milliseconds; type 0 is "yyyy-MM-dd HH:mm", other types the date.
 */
public class DateTimeUtil {
    private static final DateTimeUtil INSTANCE = new DateTimeUtil();

    public static DateTimeUtil getInstance() {
        return INSTANCE;
    }

    public String formatDateTime(long millis, int type) {
        String pattern = type == 0 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
