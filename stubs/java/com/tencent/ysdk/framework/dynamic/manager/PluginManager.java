/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.framework.dynamic.manager;

public class PluginManager {
    private static final PluginManager instance = new PluginManager();
    private LoadedPluginInfo loaded;

    public static PluginManager getInstance() {
        return instance;
    }

    void setLoaded(LoadedPluginInfo info) {
        loaded = info;
    }

    /** Version of the loaded shell plug-in; 0 when the shell runs built in. */
    public int getLoadedPluginVersion() {
        return loaded == null ? 0 : loaded.mVersion;
    }
}
