/*
 * Holds one intent built by CgEventParser; execute sends it through the process-wide
 * LocalBroadcastHelper with YSDKCore's context.
 */
package com.tencent.ysdk.shell;

import android.content.Intent;

import com.tencent.ysdk.shell.framework.YSDKCore;

public class CgEventTask {
    private final Intent intent;

    CgEventTask(Intent intent) {
        this.intent = intent;
    }

    public void execute() {
        LocalBroadcastHelper.getInstance(YSDKCore.getInstance().getContext()).sendBroadcast(intent);
    }
}
