/*
 * Logs the instruction's title and content, then shows them in a dialog with one dismiss button.
 * setCancelable(false) stops the back key and outside touches from closing it, and the context
 * must be able to host a dialog.
 */
package com.belvazo.msdk.api.sdk;

import android.app.AlertDialog;
import android.content.Context;

import com.belvazo.msdk.BaseBelvaZoCore;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * Carries out the channel's anti-addiction instruction: shows its notice to the player.
 */
public class AntiAddictManager {

    public static void executeInstruction(AntiAddictRet ret, Context context) {
        BaseBelvaZoCore.sendLog("防沉迷提示: " + ret.title + " " + ret.content);
        new AlertDialog.Builder(context)
                .setTitle(ret.title)
                .setMessage(ret.content)
                .setPositiveButton("确定", null)
                .setCancelable(false)
                .show();
    }
}
