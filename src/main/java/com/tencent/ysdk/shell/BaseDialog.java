/*
 * Subclasses give a layout name and set up their views and back behaviour. onCreate inflates the
 * layout that ResourceUtils resolves, then calls initViews before setupBackListener. Success and
 * error calls reach the listener given at construction until release clears it, and after that
 * they are dropped silently.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * A page of the login flow: its layout (looked up by name) with back and close views; results go
 * to the game's GameEventListener until release.
 */
public abstract class BaseDialog extends Dialog {
    protected Context context;
    private GameEventListener listener;

    public BaseDialog(Activity activity, GameEventListener listener) {
        super(activity);
        this.context = activity;
        this.listener = listener;
    }

    protected abstract String getLayoutName();

    protected abstract void setupBackListener();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getLayoutName()));
        initViews();
        setupBackListener();
    }

    public void setButtonListener(final ButtonListener buttonListener) {
        // The layout must hold views named com_tencent_ysdk_back and com_tencent_ysdk_close, and
        // the dialog must already be created, or findViewById finds nothing and setting the
        // listener fails.
        findViewById(ResourceUtils.getId("com_tencent_ysdk_back")).setOnClickListener(buttonListener::onBackClick);
        findViewById(ResourceUtils.getId("com_tencent_ysdk_close")).setOnClickListener(buttonListener::onCloseClick);
    }

    protected void setBackEnabled(boolean enabled) {
        // GONE hides the back view so that it also takes no layout space.
        findViewById(ResourceUtils.getId("com_tencent_ysdk_back")).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    protected void notifySuccess(AuthResult result) {
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    protected void notifyError(int ret, int flag, String msg) {
        if (listener != null) {
            listener.onError(ret, flag, msg);
        }
    }

    /**
     * Drops the game's listener: nothing more is reported.
     */
    protected void release() {
        listener = null;
    }

    public interface ButtonListener {
        void onBackClick(View view);

        void onCloseClick(View view);
    }
}
