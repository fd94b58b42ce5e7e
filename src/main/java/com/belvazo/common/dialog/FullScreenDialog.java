/*
 * A dialog base that applies a full-screen style looked up by name, hides the system bars on every
 * show, and skips showing when its context is a finishing Activity.
 */
package com.belvazo.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.belvazo.common.util.SqResUtils;
import com.belvazo.common.util.StatusBarUtil;

public class FullScreenDialog extends Dialog {

    private Context mContext;

    public FullScreenDialog(Context context) {
        super(context, SqResUtils.getStyleId(context,"FullScreenDialogStyle"));
        mContext = context;
    }

    // 始终使用全屏样式
    public FullScreenDialog(Context context, int themeResId) {
        // themeResId is unused; the style always comes from the resource named
        // FullScreenDialogStyle.
        super(context, SqResUtils.getStyleId(context,"FullScreenDialogStyle"));
        mContext = context;
    }

    public FullScreenDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Unlike the other constructors, this one keeps Dialog's default theme rather than the
        // full-screen style.
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        if (mContext instanceof Activity){
            Activity activity= (Activity) mContext;
            // Showing a dialog for a finishing Activity can fail with a bad window token, so the
            // call is dropped silently.
            if (activity.isFinishing()) return;
        }
        StatusBarUtil.hideSystemUI(getWindow());
        super.show();
    }
}
