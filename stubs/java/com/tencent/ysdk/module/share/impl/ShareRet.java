/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.module.share.impl;

public class ShareRet {
    public enum ShareType { QQFriend, QZone, WXFriend, WXTimeline }

    public ShareType shareType;
    public boolean isFromCap;
    public int retCode;
    public String extInfo = "";
    public String retMsg = "";
}
