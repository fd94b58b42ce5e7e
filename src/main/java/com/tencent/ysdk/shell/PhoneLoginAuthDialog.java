/*
 * Built in code on the current activity. Both buttons and a cancel all lead into finish, which
 * answers only once. A confirm stores the account as the current sign-in through LoginManager
 * before the callback gets 1; any other answer gives 0.
 */
package com.tencent.ysdk.shell;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * Shows the number the gateway found; confirming signs in with it, cancelling ends the phone login.
 */
public class PhoneLoginAuthDialog extends Dialog {
    private final PhoneAuthResponse response;
    private final LoginHandler.Callback callback;
    /**
     * Set on the first answer, so a second tap, or a cancel after a click, does nothing.
     */
    private boolean answered;

    public PhoneLoginAuthDialog(String token, PhoneAuthResponse response, LoginHandler.Callback callback) {
        super(YSDKCore.getInstance().getCurrentActivity());
        this.response = response;
        this.callback = callback;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 48);
        TextView number = new TextView(getContext());
        number.setText("本机号码 " + response.phone);
        root.addView(number);
        Button confirm = new Button(getContext());
        confirm.setText("本机号码一键登录");
        confirm.setOnClickListener(v -> finish(true));
        root.addView(confirm);
        Button other = new Button(getContext());
        other.setText("取消");
        other.setOnClickListener(v -> finish(false));
        root.addView(other);
        setContentView(root);
        setOnCancelListener(d -> finish(false));
    }

    private void finish(boolean confirmed) {
        if (answered) {
            return;
        }
        answered = true;
        // Dismisses before notifying, so the dialog is gone before listeners and the callback run;
        // LoginPresenter then hides its loading and closes or restarts the login UI.
        dismiss();
        if (confirmed) {
            // Because toLoginRet sets ret and flag to 0, notifyLoginResult makes this the current
            // sign-in and passes it to every listener and the game's UserListener.
            LoginManager.getInstance().notifyLoginResult(response.toLoginRet());
        }
        if (callback != null) {
            callback.onResult(confirmed ? 1 : 0);
        }
    }
}
