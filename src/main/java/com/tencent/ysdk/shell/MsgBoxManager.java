/*
 * Lazily created singleton that forwards message box calls to the "msgBox" module from
 * ModuleManager. The module is looked up on first use and cached once found. Each call does
 * nothing while no MsgBox module is available.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.msgbox.IMsgBoxApi;
import com.tencent.ysdk.module.msgbox.MsgItem;

public class MsgBoxManager implements IMsgBoxApi {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile MsgBoxManager instance = null;
    private MsgBox msgBox = null;

    private MsgBoxManager() {}

    public static MsgBoxManager getInstance() {
        if (instance == null) {
            synchronized (MsgBoxManager.class) {
                if (instance == null) {
                    instance = new MsgBoxManager();
                }
            }
        }
        return instance;
    }

    private MsgBox getMsgBox() {
        // A found module is cached. A failed lookup leaves the field null and is retried on the
        // next call.
        if (this.msgBox != null) {
            return this.msgBox;
        }
        ModuleManager mm = ModuleManager.getInstance();
        if (mm != null) {
            BaseUserModule baseUserModule = mm.getModule("msgBox");
            // instanceof is also false for null, so a missing or differently typed module leaves
            // msgBox null.
            if (baseUserModule instanceof MsgBox) {
                this.msgBox = (MsgBox) baseUserModule;
            }
        }
        return this.msgBox;
    }

    public void closeMsgBox() {
        MsgBox box = getMsgBox();
        if (box != null) {
            box.close();
        }
    }

    @Override
    public String getMsgBoxVersion() {
        return "YSDK_MSGBOX_1";
    }

    @Override
    public void showMsgBoxObj(MsgItem msg) {
        MsgBox box = getMsgBox();
        if (box != null) {
            box.showMsgItem(msg);
        }
    }

    @Override
    public void showMsgBoxObj(String msg) {
        MsgBox box = getMsgBox();
        if (box != null) {
            box.showMsg(msg);
        }
    }
}
