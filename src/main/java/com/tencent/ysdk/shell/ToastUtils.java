/*
 * Shows a short toast of the text on the main thread, so any thread may call show.
 */
package com.tencent.ysdk.shell;

import android.widget.Toast;

import com.tencent.ysdk.shell.framework.YSDKCore;

public class ToastUtils {
    public static void show(final String text) {
        ThreadPool.getInstance().runOnMainThread(
                () -> Toast.makeText(YSDKCore.getInstance().getContext(), text, Toast.LENGTH_SHORT).show());
    }
}
