package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.ysdk.framework.common.ePlatform;

/** The login dialog: one button per platform its config offers; a choice signs in there. */
public class LoginDialog extends Dialog {
    public LoginDialog(Activity activity, LoginPlatformConfig config) {
        super(activity);
        setOwnerActivity(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        if (config.has(LoginPlatformConfig.QQ)) {
            root.addView(button(activity, "QQ", ePlatform.QQ));
        }
        if (config.has(LoginPlatformConfig.WX)) {
            root.addView(button(activity, "微信", ePlatform.WX));
        }
        if (config.has(LoginPlatformConfig.PHONE)) {
            root.addView(button(activity, "手机", ePlatform.Phone));
        }
        setContentView(root);
    }

    private Button button(Activity activity, String text, final ePlatform platform) {
        Button b = new Button(activity);
        b.setText(text);
        b.setTag(platform);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                LoginManager.getInstance().loginWith(platform);
            }
        });
        return b;
    }
}
