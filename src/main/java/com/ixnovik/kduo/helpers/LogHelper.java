/*
 * Static wrappers that pass a tag and message straight to Android's verbose and info logs.
 */
package com.ixnovik.kduo.helpers;

import android.util.Log;

/**
 * The app's log, over android.util.Log.
 */
public final class LogHelper {

    private LogHelper() {}

    public static void v(String tag, String message) { Log.v(tag, message); }

    public static void i(String tag, String message) { Log.i(tag, message); }
}
