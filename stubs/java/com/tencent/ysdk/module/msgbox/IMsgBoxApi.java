/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.module.msgbox;

public interface IMsgBoxApi {
    String getMsgBoxVersion();

    void showMsgBoxObj(MsgItem msg);

    void showMsgBoxObj(String msg);
}
