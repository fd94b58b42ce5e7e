/*
 * Sends an event through LoginReporter, stamped with the current time, either for an explicit
 * account or for the user LoginManager currently holds.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class ReportHelper {
    public static void report(String eventName, int platform, String zoneId, int ysdkPlat, String accountId, Map values) {

        // A null map is replaced with an empty HashMap, so the reporter always receives a map.
        if (values == null) {
            values = new HashMap<String, String>();
        }

        LoginReporter.report(eventName, platform, zoneId, ysdkPlat, accountId, values, System.currentTimeMillis(), true);
    }

    public static void reportForCurrentUser(String eventName, int platform, String zoneId, Map values) {
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        report(eventName, platform, zoneId, loginRet.platform, loginRet.open_id, values);
    }
}
