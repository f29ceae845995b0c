/*
 * Logs debug and error messages through android.util.Log under the one fixed tag "Security".
 */
package com.belnofen.security.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "Security";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
