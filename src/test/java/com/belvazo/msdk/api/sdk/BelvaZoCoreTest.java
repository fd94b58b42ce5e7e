/*
 * Runs the BelvaZoCore singleton against the channel configuration in the multiconfig properties.
 * init answers its listener once the main Looper idles. login either shows the picker dialog or,
 * with the wxAppId entry removed, logs in at once.
 */
package com.belvazo.msdk.api.sdk;

import static com.belvazo.msdk.api.sdk.PlatformTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.MultiSDKUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Properties;

import stubs.AdSdk;

@RunWith(RobolectricTestRunner.class)
public class BelvaZoCoreTest {
    private Activity act;
    private final BelvaZoCore core = BelvaZoCore.getInstance();
    private final Results game = new Results();

    @Before
    public void setUp() throws Exception {
        // reset clears hosts, singletons and cached configs, so each test starts fresh even though
        // core is a shared singleton.
        reset();
        act = activity();
        account("oid");
    }

    @Test
    public void coreStartsTheChannelFromTheConfig() {
        Results init = new Results();
        core.init(act, init);
        core.onResume();
        assertTrue("the first resume sends the ad activation", AdSdk.actions.contains("START_APP"));
        idle();
        assertEquals("[ok]", init.toString());
        core.login(act, game);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void configWithoutWeChatLogsInByQqAndSwitchHidesTheType() throws Exception {
        Properties config = MultiSDKUtils.readPropertites(act, "multiconfig");
        // The test relies on core.init reading this same cached Properties object, so these edits
        // apply; reset clears that cache between tests.
        config.remove("wxAppId");
        config.setProperty("switchWXLogin", "1");
        core.init(act, null);
        idle();
        core.login(act, game);
        idle();
        waitFor(() -> !game.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("-1", game.bundles.get(0).getString("tencentType"));
    }
}
