/*
 * Shows the shell's tips. The test-environment and debug-log notes only go to the warning log.
 * fetchUserTips posts the app id and current openid to "/msg/tips" on a pool thread. It then hands
 * each returned message to MsgBoxManager on the main thread.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.YSDKCore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Tips for the user: the test-environment and debug notes, and the server's messages after init. */
public class UserTipsManager {
    public static void showTestEnvTip(String sdkUrl) {
        Logger.warn("YSDK", "YSDK runs against the test environment " + sdkUrl);
    }

    public static void showDebugLogTip() {
        Logger.warn("YSDK", "YSDK debug log is on");
    }

    /** Fetches the user's messages from the server and hands each to the message box. */
    public static void fetchUserTips() {
        // ServerRequest.post blocks, so the fetch runs on the pool rather than the calling thread.
        ThreadPool.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                Map<String, String> form = new HashMap<>();
                form.put("appid", YSDKCore.getInstance().getQqAppId());
                // This reads the current login's open_id, so it needs a login result to exist when
                // the task runs.
                form.put("openid", LoginManager.getInstance().getLoginRet().open_id);
                String body = ServerRequest.post("/msg/tips", form);
                // No reply means no tips, and nothing is shown or logged here beyond what post
                // already logged.
                if (body == null) {
                    return;
                }
                try {
                    // The body must be an object holding a "msgs" array. For example,
                    // {"msgs":[{...},{...}]} gives two message boxes.
                    JSONArray msgs = new JSONObject(body).getJSONArray("msgs");
                    for (int i = 0; i < msgs.length(); i++) {
                        // Each message is passed on as its JSON text, which showMsgBoxObj takes as
                        // a string.
                        final String msg = msgs.getJSONObject(i).toString();
                        // One main-thread post per message, in array order. A parse error on a
                        // later element leaves the earlier boxes already posted.
                        ThreadPool.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                MsgBoxManager.getInstance().showMsgBoxObj(msg);
                            }
                        });
                    }
                } catch (Exception e) {
                    Logger.error("YSDK", "tips not read: " + e.getMessage());
                }
            }
        });
    }
}
