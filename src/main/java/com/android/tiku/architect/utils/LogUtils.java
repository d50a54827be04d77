/*
 * Wraps android.util.Log so that every call is dropped unless the public isDebug flag is true, and
 * the flag is false until a caller sets it. Overloads without a tag use the shared tag, and tagOf
 * turns any tag object into a string.
 */
package com.android.tiku.architect.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "tiku";

    public static boolean isDebug = false;

    private LogUtils() {
    }

    /**
     * A String tag is used as it is, and any other object gives its class's simple name, so
     * passing an activity logs under that activity's class name. Null falls back to the shared
     * tag.
     */
    static String tagOf(Object tag) {
        if (tag == null) {
            return TAG;
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        return tag.getClass().getSimpleName();
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(Object tag, String msg) {
        if (isDebug) {
            Log.d(tagOf(tag), msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(Object tag, String msg) {
        if (isDebug) {
            Log.i(tagOf(tag), msg);
        }
    }

    public static void w(Object tag, String msg) {
        if (isDebug) {
            Log.w(tagOf(tag), msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(Object tag, String msg) {
        if (isDebug) {
            Log.e(tagOf(tag), msg);
        }
    }

    public static void e(Object tag, String msg, Throwable tr) {
        if (isDebug) {
            Log.e(tagOf(tag), msg, tr);
        }
    }
}
