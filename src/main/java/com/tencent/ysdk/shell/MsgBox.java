/*
 * Holds at most one tip view at a time. Each show first closes the previous view, then adds a new
 * MsgTipsView to the activity's window manager at the top; close dismisses it and forgets it.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YSDKCore;

/** The message-box module ("msgBox"): shows a message as a tip bar over the current activity. */
public class MsgBox extends BaseUserModule {
    private MsgTipsView tipsView;

    public void showMsgItem(MsgItem item) {
        Activity act = YSDKCore.getInstance().getCurrentActivity();
        // With no current activity, or one that is finishing, nothing is shown and the message is
        // only logged.
        if (act == null || act.isFinishing()) {
            Logger.warn("YSDK_MSGBOX", "no activity to show the message on");
            return;
        }
        close();
        tipsView = new MsgTipsView(act);
        // Full width and content height; FLAG_NOT_FOCUSABLE keeps key input away from the bar, so
        // the activity below keeps the keys; translucent pixels let it blend over the game.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP;
        ((WindowManager) act.getSystemService(Context.WINDOW_SERVICE)).addView(tipsView, lp);
        tipsView.setMessage(item);
    }

    public void showMsg(String json) {
        try {
            // Errors from parsing the JSON and from showing are caught and logged, so a bad
            // message never reaches the caller.
            showMsgItem(new MsgItem(json));
        } catch (Exception e) {
            Logger.error("YSDK_MSGBOX", "bad message " + e.getMessage());
        }
    }

    public void close() {
        if (tipsView != null) {
            tipsView.dismiss();
            tipsView = null;
        }
    }
}
