/*
 * Helpers that run work on the main thread through ThreadPool. showDialog checks the owning
 * activity at run time before showing the dialog.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;

/** UI-thread helpers. */
public class UiUtils {
    public static void runOnUiThread(Runnable r) {
        ThreadPool.getInstance().runOnMainThread(r);
    }

    /** Shows the dialog on the UI thread unless its owner activity is finishing. */
    public static void showDialog(final Dialog dialog) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog's context is used as the owner when no owner activity was set.
                Activity owner = dialog.getOwnerActivity();
                if (owner == null && dialog.getContext() instanceof Activity) {
                    owner = (Activity) dialog.getContext();
                }
                // The check runs on the UI thread itself, right before show, so an activity that
                // finished while the post was queued is still caught.
                if (owner != null && owner.isFinishing()) {
                    return;
                }
                dialog.show();
            }
        });
    }
}
