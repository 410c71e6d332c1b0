/*
 * Writes the app's messages to the Android log at debug, info, warn and error level, all under the
 * one tag, so they can be filtered together. formatTime renders a timestamp for those messages.
 */
package com.ralmetec.clock.util;

import android.text.format.DateFormat;
import android.util.Log;

/**
 * The app's log, written to android.util.Log under one tag.
 */
public class Logger {
    private static final String TAG = "AlarmClock";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    /**
     * Epoch millis as local "yyyy-MM-dd kk:mm:ss" for log lines.
     */
    public static String formatTime(long millis) {
        // Uses the device's default time zone.
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", millis).toString();
    }
}
