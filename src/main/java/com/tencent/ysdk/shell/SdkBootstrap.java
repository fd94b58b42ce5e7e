/*
 * One shared instance, created eagerly and reached through getInstance, carries the shell's
 * pre-init step.
 */
package com.tencent.ysdk.shell;

/** Pre-init step of the shell. */
public class SdkBootstrap {
    private static final SdkBootstrap instance = new SdkBootstrap();

    public static SdkBootstrap getInstance() {
        return instance;
    }

    public void preInit() {
    }
}
