/*
 * Reads the host app's label from its ApplicationInfo through the PackageManager and returns it as
 * a String.
 */
package com.quatetra.common.util;

import android.content.Context;

/**
 * Facts about the host application.
 */
public class ApplicationUtils {

    /**
     * The application's label.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
