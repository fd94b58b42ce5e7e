/*
 * Builds the platform chooser as a plain vertical layout in code. Buttons always appear in the
 * fixed order QQ, WeChat, phone, and each one reports its own bit.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The login UI: one button per platform of the config; a choice or a cancel goes to the presenter.
 */
public class LoginDialog extends Dialog {
    public LoginDialog(Activity activity, LoginPlatformConfig config) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 48);
        addButton(root, config, LoginPlatformConfig.QQ, "QQ登录");
        addButton(root, config, LoginPlatformConfig.WX, "微信登录");
        addButton(root, config, LoginPlatformConfig.PHONE, "本机号码登录");
        setContentView(root);
        // Touching outside does not cancel, so the back key or a button ends the dialog; a cancel
        // reports 0, which LoginPresenter treats as closing the login UI.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(d -> LoginPresenter.choose(0));
    }

    private void addButton(LinearLayout root, LoginPlatformConfig config, final int bit, String text) {
        // has needs every bit of its argument set in the mask; with a mask of 0 no button is added
        // and the dialog shows empty.
        if (config.has(bit)) {
            Button button = new Button(getContext());
            button.setText(text);
            button.setOnClickListener(v -> LoginPresenter.choose(bit));
            root.addView(button);
        }
    }
}
