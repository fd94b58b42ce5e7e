/*
 * Resolves a resource name of type style, layout or id to its id through Resources.getIdentifier
 * in the app's own package. A name that is not found gives 0, which callers must treat as missing.
 */
package com.belvazo.common.util;

import android.content.Context;

/** Looks resources up by name in the app's package. */
public class SqResUtils {

    public static int getIdByName(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return getIdByName(name, "style", context);
    }

    public static int getLayoutId(Context context, String name) {
        return getIdByName(name, "layout", context);
    }

    public static int getId(Context context, String name) {
        return getIdByName(name, "id", context);
    }
}
