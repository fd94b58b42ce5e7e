package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.YSDKCore;

/** The shell's state when the event is made: initialised, and in front. */
public class SdkStateEvent {
    public final boolean initialized = YSDKCore.getInstance().isSdkInitialized();
    public final boolean foreground = AppStateTracker.getInstance().isForeground();
    /**
     * All three are captured once, when the event is constructed.
     */
    public final long time = System.currentTimeMillis();
}
