/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.module.msgbox;

public class MsgAction {
    private final String text;

    public MsgAction(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
