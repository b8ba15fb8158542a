/*
 * Looks up resource ids by name and type through Resources.getIdentifier, limited to the context's
 * own package, so each name must exist in that package.
 */
package com.quatetra.common.util;

import android.content.Context;

/**
 * Finds resource ids by name in the context's package, so code needs no R class.
 */
public class ResourceUtils {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDimen(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no such resource exists, so callers must check for 0 before
        // using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
