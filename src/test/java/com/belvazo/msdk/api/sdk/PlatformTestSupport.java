/*
 * Shared setup for the channel tests. reset points the request and ad hosts at a fresh StubServer
 * and drops cached singletons, configs and recorded calls; account, activity and platform then
 * build a logged-in host state and a started YSDKPlatform. Results collects listener callbacks as
 * strings. idle, idleFor, waitFor and requests let tests wait for the asynchronous work and
 * inspect it.
 */
package com.belvazo.msdk.api.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.ralrotia.core.SQResultListener;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.YSDKLoginManager;
import com.tencent.ysdk.shell.ShellTestSupport;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stubs.AdSdk;
import stubs.ChannelEndpoints;
import stubs.StubServer;

/** Fresh channel state per test: host shell, stub server (SDK and ad server settings, http proxy), singletons. */
final class PlatformTestSupport {
    private PlatformTestSupport() {
    }

    /** Every result a listener got, as "ok {bundle}" or "fail code msg". */
    static final class Results extends ArrayList<String> implements SQResultListener {
        /**
         * Holds only the success bundles, so an index here counts ok entries, not positions in the
         * list when failures are mixed in.
         */
        final List<Bundle> bundles = new ArrayList<>();

        @Override
        public void onSuccess(Bundle bundle) {
            bundles.add(bundle);
            add("ok");
        }

        @Override
        public void onFailture(int code, String msg) {
            add("fail " + code + " " + msg);
        }
    }

    static StubServer reset() throws Exception {
        StubServer server = ShellTestSupport.reset();
        MRequestManager.HOST = server.baseUrl();
        SQAdEventManager.ATJ_HOST = SQAdEventManager.VT_HOST = server.baseUrl();
        // The two ad event singletons are dropped so that neither keeps state from an earlier
        // test.
        ShellTestSupport.set(SQAdEventManager.class, "sInstance", null);
        ShellTestSupport.set(GDTEventManager.class, "sInstance", null);
        ((java.util.Map<?, ?>) ShellTestSupport.get(MultiSDKUtils.class, "configs")).clear();
        YSDKApi.setRechargePaid(false);
        YSDKApi.recharges.clear();
        AdSdk.actions.clear();
        ChannelEndpoints.REQUESTS.clear();
        return server;
    }

    static void account(String openId) {
        // Tokens are derived from the open id: account("oid") sets the access token at-oid and
        // pt-oid, which the verify and URL tests expect.
        YSDKLoginManager.getInstance().setAccount(openId, "at-" + openId, "pt-" + openId, "pf", "pfkey");
    }

    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static YSDKPlatform platform(Activity act, String qq, String wx, SQResultListener initListener) {
        YSDKPlatform p = new YSDKPlatform(act, new InitBean(qq, wx, "appkey", 1), initListener);
        // Idling after start delivers the init result before the caller asserts.
        p.start();
        idle();
        return p;
    }

    /** Clicks a view of the latest dialog by its id name. */
    static void click(String id) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName())).performClick();
        idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> requests(String path) {
        List<String> found = new ArrayList<>();
        // The list is locked for the scan because requests are added by other threads.
        synchronized (ChannelEndpoints.REQUESTS) {
            for (String r : ChannelEndpoints.REQUESTS) {
                // Matching the path plus a space keeps /go/ysdk/order from also matching a longer
                // path that starts with it.
                if (r.startsWith(path + " ")) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        ShellTestSupport.waitFor(condition);
    }
}
