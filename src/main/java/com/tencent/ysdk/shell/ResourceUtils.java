/*
 * Looks up resource ids by name and type in the app's own package, using the context held by
 * YSDKCore.
 */
package com.tencent.ysdk.shell;

import android.content.Context;

import com.tencent.ysdk.shell.framework.YSDKCore;

/** Resource ids looked up by name in the app's package. */
public class ResourceUtils {
    private static int id(String name, String type) {
        Context ctx = YSDKCore.getInstance().getContext();
        // Resources.getIdentifier returns 0 when no resource has that name, so callers must check
        // for 0.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getLayoutId(String name) {
        return id(name, "layout");
    }

    public static int getId(String name) {
        return id(name, "id");
    }
}
