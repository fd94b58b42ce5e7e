/*
 * Checks that the SqTrackActionManager singleton forwards events to AnalyticsService only while
 * enabled, with trackActionForce as the exception, and how action names, params and ext values
 * reach the event properties.
 */
package com.belvazo.data.track;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import stubs.AnalyticsService;

@RunWith(RobolectricTestRunner.class)
public class SqTrackActionManagerTest {
    @Test
    public void enabledEventsReachAnalyticsDisabledOnlyForced() throws Exception {
        // events is static and the manager is a singleton, so the list is cleared first.
        AnalyticsService.events.clear();
        SqTrackActionManager m = SqTrackActionManager.getInstance();
        m.init(RuntimeEnvironment.getApplication());
        m.setEnable(false);
        m.trackAction(SqTrackAction.CLICK_FLOAT_VIEW);
        assertTrue(AnalyticsService.events.isEmpty());
        m.trackActionForce(SqTrackAction.AUTO_LOGIN_SUCCESS, new HashMap<>());
        assertEquals("auto_login_success", AnalyticsService.events.get(0).name);

        m.setEnable(true);
        HashMap<String, String> params = new HashMap<>();
        params.put(SqTrackKey.pay_amount, "6");
        HashMap<String, String> ext = new HashMap<>();
        ext.put("a", "1");
        // A null ext value is written as an empty string inside the ext JSON, which is itself a
        // string property.
        ext.put("b", null);
        m.trackAction(SqTrackAction.ENTER_PAY_VIEW, params, ext);
        // Index 1 holds this event because the forced event sits at 0 and the disabled trackAction
        // added none.
        AnalyticsService.Event e = AnalyticsService.events.get(1);
        assertEquals("enter_pay_view", e.name);
        assertEquals("enter_pay_view", e.properties.getString("event"));
        assertEquals("6", e.properties.getString("pay_amount"));
        JSONObject extJson = new JSONObject(e.properties.getString("ext"));
        assertEquals("1", extJson.getString("a"));
        assertEquals("", extJson.getString("b"));
    }
}
