/*
 * Runs GameActivity end to end under Robolectric against a local StubServer. It points the SDK
 * host, both ad hosts and the JVM HTTP proxy at that server, and sets a YSDK account. It then
 * builds the activity and pumps the main looper until two callbacks arrive, clicking
 * login_by_qq_btn on any dialog that is showing. The test passes only when the second message is a
 * login success.
 */
package com.belvazo.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.sdk.SQAdEventManager;
import com.tencent.ysdk.module.user.YSDKLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/**
 * Runs GameActivity under Robolectric with the stand-ins set up: the stub server as the SDK, YSDK and
 * ad servers, a player signed in to the YSDK host, who picks QQ in the login picker.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        MRequestManager.HOST = server.baseUrl();
        SQAdEventManager.ATJ_HOST = SQAdEventManager.VT_HOST = server.baseUrl();
        // With the proxy properties set, HttpURLConnection sends plain-http requests through the
        // server, so hosts not overridden above also reach it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        YSDKLoginManager.getInstance().setAccount("player1", "access-token-1", "pay-token-1", "pf", "pf-key");

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Bounded to 500 passes of at least 20 ms each, about 10 s minimum, and it stops as soon
        // as two messages are recorded.
        for (int i = 0; i < 500 && game.received.size() < 2; i++) {
            // Runs the tasks posted to the main looper, which is where the HTTP callbacks land;
            // the sleep gives worker threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog picker = ShadowDialog.getLatestDialog();
            if (picker != null && picker.isShowing()) {
                System.out.println("[player] picks QQ");
                picker.findViewById(game.getResources().getIdentifier("login_by_qq_btn", "id", game.getPackageName()))
                        .performClick();
            }
            Thread.sleep(20);
        }
        // The list is the failure message, so a failing run shows what did arrive.
        assertTrue(game.received.toString(), game.received.size() == 2 && game.received.get(1).startsWith("login: success"));
    }
}
