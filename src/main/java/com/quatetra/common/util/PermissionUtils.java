/*
 * Checks runtime permissions with Context.checkSelfPermission, which needs API 23 or newer.
 */
package com.quatetra.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Runtime permission checks.
 */
public class PermissionUtils {

    /**
     * True when every given permission is granted.
     */
    public static boolean isGranted(Context context, String... permissions) {
        // Stops at the first permission that is not granted; an empty list returns true.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
