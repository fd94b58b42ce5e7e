/*
 * Holds the game's one pay listener and reads the host pipe's loosely typed map into PayRet
 * fields, parsing numbers leniently.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import java.util.Map;

/** Turns a pay result handed in by the host pipe into a PayRet for the game's pay listener. */
public class PayCallbackManager {
    private static final PayCallbackManager instance = new PayCallbackManager();
    private PayListener listener;

    public static PayCallbackManager getInstance() {
        return instance;
    }

    public void setPayListener(PayListener listener) {
        this.listener = listener;
    }

    /**
     * Accepts numbers or numeric text, since the value is turned into text and parsed: 5 and "5"
     * both give 5. A missing key, or text such as "abc", gives def.
     */
    private static int num(Map values, String key, int def) {
        Object v = values.get(key);
        try {
            return v == null ? def : Integer.parseInt(String.valueOf(v));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void handlePayCallback(Map values) {
        // A result that arrives before setPayListener is dropped and logged, not queued.
        if (values == null || listener == null) {
            Logger.warn("pipe_handler", "pay callback dropped");
            return;
        }
        PayRet ret = new PayRet();
        ret.ret = num(values, "ret", -1);
        ret.flag = num(values, "flag", -1);
        ret.payState = num(values, "payState", -1);
        // A missing msg becomes the text "null".
        ret.msg = String.valueOf(values.get("msg"));
        listener.OnPayNotify(ret);
    }
}
