/*
 * Debug logging of the library.
 */
package com.utils;

import android.util.Log;

public class LogUtils {
    public static void debugInfo(String tag, String message) {
        Log.d(tag, message);
    }
}
