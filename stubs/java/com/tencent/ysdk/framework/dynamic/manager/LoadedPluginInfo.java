/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.framework.dynamic.manager;

import android.content.Context;

public class LoadedPluginInfo {
    public Context mPluginContext;
    public int mVersion;
}
