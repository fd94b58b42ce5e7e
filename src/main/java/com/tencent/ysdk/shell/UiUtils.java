package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

public class UiUtils {
    /**
     * Shows the dialog on the UI thread unless its activity is finishing.
     */
    public static void showDialog(final Dialog dialog) {
        Runnable show = () -> {
            Activity owner = dialog.getOwnerActivity();
            if (owner == null || !owner.isFinishing()) {
                dialog.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            ThreadPool.getInstance().runOnMainThread(show);
        }
    }
}
