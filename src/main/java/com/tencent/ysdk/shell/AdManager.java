package com.tencent.ysdk.shell;

/** The shell's ad part; started once init is done. */
public class AdManager {
    /**
     * One shared instance, created when the class loads.
     */
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void start() {
    }
}
