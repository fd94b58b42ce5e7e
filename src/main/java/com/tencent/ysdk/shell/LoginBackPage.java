package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.ysdk.module.user.YSDKLoginActivity;

/**
 * Back to the login UI: the host's login activity, which starts the login UI again.
 */
public class LoginBackPage {
    private final Context context;

    public LoginBackPage(Context context) {
        this.context = context;
    }

    void open() {
        Intent intent = new Intent(context, YSDKLoginActivity.class);
        // Outside an activity, Android requires FLAG_ACTIVITY_NEW_TASK to start an activity;
        // without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
