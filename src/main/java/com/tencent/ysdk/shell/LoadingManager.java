/*
 * Shows a single loading dialog over the SDK's current activity and closes it when asked, after
 * twenty seconds, or when its owner activity is destroyed. The lazily created singleton registers
 * its lifecycle listener once, on first use. The dialog field is shared between callers and the
 * main thread: the class lock guards each check, and a recheck on the main thread covers posts
 * that race. show and hide are aliases of showLoading and dismissLoading.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belvazo.common.dialog.LoadingDialog;
import com.tencent.ysdk.shell.framework.ActivityLifecycleAdapter;
import com.tencent.ysdk.shell.framework.YSDKCore;

public class LoadingManager {
    private static volatile LoadingManager instance = null;
    private volatile LoadingDialog loadingDialog = null;
    /**
     * Message 986124 is the timeout posted by showLoading, and handling it on the main looper
     * closes the dialog.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 986124) {
                dismissLoading();
            }
        }
    };

    private LoadingManager() {
        // The SDK core must already hold the application, because the listener is registered
        // during construction.
        YSDKCore.getInstance().getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                if (loadingDialog == null) {
                    return;
                }

                Activity dialogAct = loadingDialog.getOwnerActivity();
                if (dialogAct == null) {
                    return;
                }

                // Only the destruction of the dialog's own activity closes it. The field is not
                // cleared, so a timeout still queued later finds the dialog not showing and does
                // nothing.
                if (activity == dialogAct) {
                    try {
                        Logger.logInfo("YSDK.CommonLoadingManager", "dismiss dialog when owner activity destroy");
                        loadingDialog.dismiss();
                    } catch (Throwable e) {
                        Logger.logError("YSDK.CommonLoadingManager", "dismiss fail " + e.getMessage());
                    }
                }
            }
        });
    }

    public static LoadingManager getInstance() {
        if (instance == null) {
            synchronized (LoadingManager.class) {
                if (instance == null) {
                    instance = new LoadingManager();
                }
            }
        }
        return instance;
    }

    public void show() {
        showLoading();
    }

    public void hide() {
        dismissLoading();
    }

    public void dismissLoading()// close
    {
        synchronized (LoadingManager.class) {
            if (loadingDialog == null)
                return;

            try {
                // A dialog that is not showing returns here and leaves any pending timeout queued;
                // that message later finds nothing to close.
                if (!loadingDialog.isShowing())
                    return;

                loadingDialog.dismiss();
                // Removing the timeout after a manual close stops it from cutting a later dialog
                // short.
                timeoutHandler.removeMessages(986124);
            } catch (Exception e) {
                Logger.logError("YSDK.CommonLoadingManager", "hideLoading fail " + e.getMessage());
            }
        }
    }

    public void showLoading()// show
    {
        final Activity act = YSDKCore.getInstance().getCurrentActivity();

        // Without a live activity that is not finishing, there is nothing to attach the dialog to,
        // so the call is logged and dropped.
        if (act == null) {
            Logger.logError("YSDK.CommonLoadingManager", "showLoading but act is null");
            return;
        }

        if (act.isFinishing()) {
            Logger.logError("YSDK.CommonLoadingManager", "showLoading but act is finishing");
            return;
        }

        synchronized (LoadingManager.class) {

            if (loadingDialog != null && loadingDialog.isShowing())
                return;

            // Creating the dialog is posted to the main thread. The lock covers only the check and
            // the post, not the show itself.
            ThreadPool.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // A second call posted before the first ran finds the first dialog up.
                    if (loadingDialog != null && loadingDialog.isShowing())
                        return;
                    try {
                        loadingDialog = new LoadingDialog(act);
                        // Recording the owner lets the destroy listener match this dialog to its
                        // activity.
                        loadingDialog.setOwnerActivity(act);
                        loadingDialog.show();

                        Message msg = Message.obtain();
                        msg.what = 986124;
                        // Closes the dialog after 20000 ms unless something hides it first.
                        timeoutHandler.sendMessageDelayed(msg, 20000);
                    } catch (Exception e) {
                        Logger.logError("YSDK.CommonLoadingManager", "showLoading fail " + e.getMessage());
                    }
                }
            });
        }
    }
}
