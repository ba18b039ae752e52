package com.calnevel.assxqx4;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
final class AdLog {

    private static final String TAG = "AdSdk";

    static void debug(String message) {
        Log.d(TAG, message);
    }

    static void warn(String message) {
        Log.w(TAG, message);
    }

    static void error(String message, Exception e) {
        Log.e(TAG, message, e);
    }

    /**
     * Same as error, under another name.
     */
    static void logError(String message, Exception e) {
        error(message, e);
    }

    // The SDK's files also print to standard output.
    static void flush() {
        // Flushes only standard output; the Android log is not affected.
        System.out.flush();
    }
}
