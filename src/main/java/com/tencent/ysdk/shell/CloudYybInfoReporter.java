/*
 * Builds and sends one "YSDK_Cloud_Yyb_Info" login-report event from a CloudYybInfo and a label
 * saying where it came from. The map carries the cloud-environment flag as "1" or "0", the guid,
 * open id, source label and raw info JSON.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class CloudYybInfoReporter {
    public static void reportYybInfo(String infoFrom, CloudYybInfo cloudYybInfo) {
        Logger.info("YSDK_CG_LOGIN", "reportYybInfo " + cloudYybInfo.toString());
        Map eventMap = new HashMap();
        eventMap.put("isCloudEnv", EnvManager.getInstance().isCloudEnv() ? "1" : "0");
        eventMap.put("cloudYybGuid", cloudYybInfo.getGuid());
        eventMap.put("cloudYybOpenId", cloudYybInfo.getOpenId());
        eventMap.put("cloudYybInfoFrom", infoFrom);
        eventMap.put("cloudYybInfoJson", cloudYybInfo.getInfoJson());
        // A fresh UserLoginRet is filled by LoginManager so the report carries the current
        // platform and open id; the event code is always 0.
        UserLoginRet ret = new UserLoginRet();
        LoginManager.getInstance().fillLoginRet(ret);
        LoginReporter.report(
                "YSDK_Cloud_Yyb_Info",
                0,
                "report yyb info from " + infoFrom,
                ret.platform,
                ret.open_id,
                eventMap,
                System.currentTimeMillis(),
                true,
                LoginType.Default,
                ""
        );
    }
}
