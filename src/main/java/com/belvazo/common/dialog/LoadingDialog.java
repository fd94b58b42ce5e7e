/*
 * A full-screen loading dialog whose layout and message view are resolved by resource name at
 * runtime. A message set before creation is stored and applied in onCreate, once the text view
 * exists.
 */
package com.belvazo.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.SqResUtils;
import com.belvazo.common.util.StatusBarUtil;

public class LoadingDialog extends FullScreenDialog {

    private CharSequence mMessage;
    TextView textView;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getIdByName("sy37_base_progress_dialog", "layout");
        setContentView(layoutId);
        int msgId = getIdByName("msg", "id");
        textView = findViewById(msgId);
        setMessage(mMessage);
    }

    /**
     * Returns 0 and logs the type and name when the lookup throws, so callers get 0 instead of an
     * exception.
     */
    protected int getIdByName(String res, String type) {
        int id = 0;
        try {
            id = SqResUtils.getIdByName(res, type, getContext());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(" TYPE:" + type + ",RES:" + res + " NOT FOUND!");
        }
        return id;
    }

    @Override
    public void show() {
        // super.show is FullScreenDialog.show, which hides the system bars again and still returns
        // early for a finishing Activity.
        StatusBarUtil.hideSystemUI(getWindow());
        super.show();
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        // A null or empty message leaves the current text. A call before onCreate finds textView
        // null; onCreate applies the stored message.
        if (!TextUtils.isEmpty(mMessage)) {
            if (textView != null) {
                textView.setText(mMessage);
            }
        }
    }
}
