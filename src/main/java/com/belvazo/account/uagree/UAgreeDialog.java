/*
 * Shows a web-based agreement dialog and reports how it ended to an optional OnCloseListener, as a
 * success flag and a data string. jsClose reports success only when its tag equals RESULT_SUCCESS,
 * while a load error or the back key reports failure with empty data. Only the listener
 * constructor sets the listener, so dialogs built with the other constructors report nothing.
 */
package com.belvazo.account.uagree;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.belvazo.common.dialog.BaseWebDialog;
import com.belvazo.common.util.LogUtil;

public class UAgreeDialog extends BaseWebDialog {
    public interface OnCloseListener {
        void onClose(boolean isSuccess, String data);
    }

    private OnCloseListener mOnCloseListener;
    /**
     * Any other tag, including null, reports false, because equals is called on this constant.
     */
    private static final String RESULT_SUCCESS = "1";

    public UAgreeDialog(Context context, OnCloseListener onCloseListener) {
        super(context);
        this.mOnCloseListener = onCloseListener;
    }

    public UAgreeDialog(Context context, int theme) {
        super(context, theme);
    }

    public UAgreeDialog(Context context, boolean cancelable,
                   DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void jsClose(final String tag, final String data) {
        super.jsClose(tag, data);
        if(mOnCloseListener != null) {
            // The listener runs later through mHandler, not on the caller's thread, after the base
            // class has handled the close.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("data --> " + data);
                    mOnCloseListener.onClose(RESULT_SUCCESS.equals(tag) ? true : false, data);

                }
            });

        }
    }

    @Override
    protected void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        LogUtil.i("AuthDialog:加载出错!");
        dismiss();
        if (mOnCloseListener != null) {
            // Unlike jsClose, this failure is reported directly on the calling thread, after the
            // dialog is dismissed.
            mOnCloseListener.onClose(false,"");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mOnCloseListener != null) {
                mOnCloseListener.onClose(false, "");
            }
        }
        // The back key still goes on to the base handling after the failure is reported.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void jsToast(String msg) {
        super.jsToast(msg);
    }
}
