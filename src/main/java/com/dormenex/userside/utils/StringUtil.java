/*
 * Null-tolerant string checks.
 */
package com.dormenex.userside.utils;

import android.text.TextUtils;

public class StringUtil {

    /**
     * True for null or "". Whitespace such as " " counts as non-empty.
     */
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /** Null-safe text: null becomes "". */
    public static String getString(String s) {
        return s == null ? "" : s;
    }

    public static boolean isUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }
}
