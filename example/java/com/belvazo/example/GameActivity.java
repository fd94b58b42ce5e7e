/*
 * Drives the SDK from a game activity. onCreate starts init and asks for login only after init
 * reports success, so login never runs before the platform exists. Every callback outcome goes
 * through show, which records it in the public received list in the order it arrives and prints
 * it. Each lifecycle method calls super first and then forwards the same event to the SDK
 * singleton.
 */
package com.belvazo.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.ralrotia.core.SQResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * An example game activity doing the game's part: starts the SDK, logs in once init succeeded, forwards
 * its lifecycle. Prints each callback it receives.
 */
public class GameActivity extends Activity {
    /**
     * Public so a caller on the main thread can poll it. One init callback and one login callback
     * leave two entries: the init result first, then the login result.
     */
    public final List<String> received = new ArrayList<>();
    private final BelvaZoCore sdk = BelvaZoCore.getInstance();

    /**
     * Kept in a field and handed to login once init succeeds. Keys missing from the bundle read as
     * null and print as "null".
     */
    private final SQResultListener loginListener = new SQResultListener() {
        @Override
        public void onSuccess(Bundle bundle) {
            show("login: success, userid=" + bundle.getString("userid") + ", username=" + bundle.getString("username")
                    + ", tencentType=" + bundle.getString("tencentType"));
        }

        @Override
        public void onFailture(int code, String msg) {
            show("login: failed " + code + " " + msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.init(this, new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                show("init: success");
                // Chained inside the init success callback so the platform is started before
                // login. GameActivity.this is needed here because plain this would be the
                // listener.
                sdk.login(GameActivity.this, loginListener);
            }

            @Override
            public void onFailture(int code, String msg) {
                show("init: failed " + code + " " + msg);
            }
        });
    }

    /**
     * Runs on whatever thread delivers the callback; the SDK posts its results to the main looper.
     */
    private void show(String text) {
        received.add(text);
        System.out.println("[game] " + text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }
}
