/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.module.user;

public class UserToken {
    public int type;
    public String value = "";
    public long expiration;

    @Override
    public String toString() {
        return "UserToken{type=" + type + ", value=" + value + ", expiration=" + expiration + "}";
    }
}
