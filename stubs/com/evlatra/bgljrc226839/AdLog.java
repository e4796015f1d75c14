/*
 * Stand-in for the AirPush SDK's log: writes to Android's log.
 */
package com.evlatra.bgljrc226839;

import android.util.Log;

final class AdLog {
    private static final String TAG = "AdLog";

    static void error(String message) {
        Log.e(TAG, message);
    }

    static void error(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    static void info(String message) {
        Log.i(TAG, message);
    }

    static void info(String message, Throwable e) {
        Log.i(TAG, message, e);
    }

    static void warn(String message, Throwable e) {
        Log.w(TAG, message, e);
    }

    static void debug(String message) {
        Log.d(TAG, message);
    }

    static void trace() {
    }

    static void exception(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
