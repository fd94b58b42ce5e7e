package com.tencent.ysdk.shell;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Creates, initialises and holds the shell's modules by name. */
public class ModuleManager {
    private static volatile ModuleManager instance;
    /**
     * Kept in first-insertion order, which is the order initModule runs in.
     */
    private final Map<String, BaseUserModule> modules = new LinkedHashMap<>();

    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    /** Creates the modules not yet held and initialises each. */
    public synchronized void initModules() {
        // A name registered earlier keeps its module; defaults only fill gaps. Each call
        // initialises every held module again.
        if (!modules.containsKey("msgBox")) {
            modules.put("msgBox", new MsgBox());
        }
        if (!modules.containsKey("user")) {
            modules.put("user", new FreeLoginUserModule());
        }
        for (BaseUserModule m : modules.values()) {
            m.initModule();
        }
    }

    /** Checks the configuration the modules rest on (the manifest entries QQ sign-in needs). */
    public void checkModuleConfig() {
        ManifestChecker.checkManifest();
    }

    public synchronized void register(String name, BaseUserModule module) {
        // Replacing a name keeps its original place in the order.
        modules.put(name, module);
    }

    public synchronized BaseUserModule getModule(String name) {
        return modules.get(name);
    }

    synchronized Collection<BaseUserModule> all() {
        // A copy, so callers iterate without holding the lock.
        return new java.util.ArrayList<>(modules.values());
    }
}
