/*
 * Stores and reads single values in one private preferences file. put and get pick the typed
 * accessor from the runtime type of the value or default.
 */
package com.dormenex.userside.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored values (String, int, boolean, float, long); get returns the type of its default.
 */
public class ShareUtils {
    private static final String FILE_NAME = "share_data";

    /**
     * The application context is used, so a passed activity is never what the preferences hang on.
     */
    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Values other than Integer, Boolean, Float or Long, e.g. a Double, are stored as their
     * toString text. A null value is passed to putString as null, which removes the key.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes synchronously and blocks the calling thread until the file is saved.
        editor.commit();
    }

    /**
     * The default must have the type the key was stored with. A key saved as "5" but read with
     * default 0 makes getInt throw ClassCastException. A Double default falls through to getString
     * and comes back as a String.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).commit();
    }

    /** Clears every stored value but "first": the intro is shown once, not again after a log-out. */
    public static void clear(Context context) {
        boolean first = (Boolean) get(context, "first", false);
        // The editor applies clear before the puts of the same edit, so the re-put "first"
        // survives.
        sp(context).edit().clear().putBoolean("first", first).commit();
    }
}
