/*
 * Folders the library saves files into.
 */
package com.utils;

import android.content.Context;

public class PathUtils {
    /** The app's own folder on the shared storage. */
    public static String getAndroidPath(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }
}
