/*
 * Reports message-bar events through LoginReporter with the current login's platform and open id.
 * Every public method builds a String-to-String params map and funnels into reportEvent, then
 * reportEventInternal, which adds the message-box version and the current time. The click and page
 * methods tag params with report_element "msg" or "page".
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class MsgBarReporter {
    /**
     * A null params is replaced by a new map. A non-null map is the caller's own map and gains the
     * "msg_version" key in place.
     */
    private static void reportEventInternal(String eventName, int code, String desc, int platform, String openId, Map params) {
        Map tempParams = params != null ? params : new HashMap();
        tempParams.put("msg_version",MsgBoxManager.getInstance().getMsgBoxVersion());
        LoginReporter.report(eventName, code, desc, platform, openId, tempParams,  System.currentTimeMillis(), true);
    }

    /**
     * Each value is stored under two keys: pushId also as msg_id, and loadH5 also as msg_url. Both
     * the older and the msg_ names reach the report.
     */
    public static void  reportMsgEvent(String eventName, int code, String desc,String pushId,String loadH5) {
        Map params = new HashMap();
        params.put("pushId", pushId);
        params.put("loadH5", loadH5);
        params.put("msg_id", pushId);
        params.put("msg_url", loadH5);
        reportEvent(eventName,code,desc,params);
    }

    /**
     * The platform and open id are read at call time, so events sent before login carry whatever
     * the current login result holds.
     */
    public static void  reportEvent(String eventName, int code, String desc, Map params) {
        UserLoginRet ret = LoginManager.getInstance().getLoginRet();
        reportEventInternal(eventName,code,desc,ret.platform,ret.open_id,params);
    }

    public static void reportClickToJump(String msgID, String businessID){
        Map params = new HashMap();
        params.put("msg_id", msgID);
        params.put("business_id", businessID);
        params.put("report_element", "msg");
        reportEvent("YSDK_MsgBar_ClickToJump",0,"MsgBarClickToJump",params);
    }

    public static void reportClickToExit(String msgID, String businessID, int clickType){
        Map params = new HashMap();
        params.put("msg_id", msgID);
        params.put("business_id", businessID);
        params.put("click_type", String.valueOf(clickType));
        params.put("report_element", "msg");
        reportEvent("YSDK_MsgBar_ClickToExit",0,"MsgBarClickToExit",params);
    }

    public static void reportPageIn(String msgID, String businessID){
        Map params = new HashMap();
        params.put("msg_id", msgID);
        params.put("business_id", businessID);
        params.put("report_element", "page");
        reportEvent("YSDK_MsgBar_PageIn",0,"MsgBarPageIn",params);
    }

    /**
     * stayTime is sent as its decimal string, e.g. 1500 becomes "1500" under stay_duration.
     */
    public static void reportPageOut(String msgID, String businessID, int stayTime){
        Map params = new HashMap();
        params.put("msg_id", msgID);
        params.put("business_id", businessID);
        params.put("stay_duration", String.valueOf(stayTime));
        params.put("report_element", "page");
        reportEvent("YSDK_MsgBar_PageOut",0,"MsgBarPageOut",params);
    }
}
