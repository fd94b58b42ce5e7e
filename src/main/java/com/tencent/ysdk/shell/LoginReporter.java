/*
 * Turns an event and its extra params into one string form and posts it to the report path on a
 * pool thread, so the caller never waits on the network. Every overload ends in the ten-argument
 * report. The shorter ones fill in defaults (LoginType.Default, empty ext, the current time,
 * real-time true) or take the platform and open id from LoginManager's current sign-in.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.HashMap;
import java.util.Map;

/** Sends the shell's events to the YSDK server's report endpoint, on the pool. */
public class LoginReporter {
    public static void report(String event, int code, String msg, int platform, String openId, Map params,
                              long time, boolean realTime, LoginType loginType, String ext) {
        // The form is built fully on the caller's thread and only read afterwards by the pool
        // task. The fixed keys are put after the params, so a param named event, code or openid is
        // overwritten.
        final Map<String, String> form = new HashMap<>();
        if (params != null) {
            for (Object k : params.keySet()) {
                // Keys and values are turned into text with String.valueOf, so a null value is
                // sent as the text "null".
                form.put(String.valueOf(k), String.valueOf(params.get(k)));
            }
        }
        form.put("event", event);
        form.put("code", String.valueOf(code));
        form.put("msg", msg);
        form.put("platform", String.valueOf(platform));
        form.put("openid", openId);
        form.put("time", String.valueOf(time));
        form.put("realtime", String.valueOf(realTime));
        // A null login type is sent as empty text instead of failing on name().
        form.put("login_type", loginType == null ? "" : loginType.name());
        form.put("ext", ext);
        form.put("sdk_version", YSDKCore.getInstance().getSdkVersion());
        form.put("appid", YSDKCore.getInstance().getQqAppId());
        // Only the post runs on the pool; SDK version and app id are read now, on the calling
        // thread.
        ThreadPool.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                ServerRequest.post("/stat/report", form);
            }
        });
    }

    public static void report(String event, int code, String msg, int platform, String openId, Map params,
                              long time, boolean realTime) {
        report(event, code, msg, platform, openId, params, time, realTime, LoginType.Default, "");
    }

    public static void reportEvent(String event, int code, String msg, Map params, long time, boolean realTime,
                                   LoginType loginType, String ext) {
        // Reads the live record without copying it; when nobody is signed in, the open id sent is
        // empty.
        UserLoginRet ret = LoginManager.getInstance().getLoginRet();
        report(event, code, msg, ret.platform, ret.open_id, params, time, realTime, loginType, ext);
    }

    public static void reportEvent(String event, int code, String msg, Map params) {
        reportEvent(event, code, msg, params, System.currentTimeMillis(), true, LoginType.Default, "");
    }

    /**
     * The flag is passed on as the code; nothing else differs from report.
     */
    public static void reportEvent(String event, int flag, String msg, int platform, String openId, Map params,
                                   long beginTime, boolean realTime) {
        report(event, flag, msg, platform, openId, params, beginTime, realTime);
    }

    public static void reportUserEvent(String event, int code, String msg, int platform, String openId, Map params,
                                       long time, boolean realTime, LoginType loginType, String ext) {
        report(event, code, msg, platform, openId, params, time, realTime, loginType, ext);
    }

    /**
     * timeSec is passed through unchanged as the time field, under the fixed login event name.
     */
    public static void reportLogin(int ret, String msg, int platform, String openId, Map params, long timeSec,
                                   boolean realTime, LoginType loginType, String ext) {
        report("YSDK_User_Login", ret, msg, platform, openId, params, timeSec, realTime, loginType, ext);
    }
}
