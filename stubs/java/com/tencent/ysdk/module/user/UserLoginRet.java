/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.module.user;

import java.util.ArrayList;
import java.util.List;

/** A sign-in result. Tokens by type: 1 QQ access, 2 QQ pay, 3 WX access, 5 WX refresh, 7/8 phone access/refresh. */
public class UserLoginRet {
    public int ret = 1;
    public int flag = -1;
    public int platform;
    public int errorCode;
    public String msg = "";
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String nick_name = "";
    public long create_timestamp;
    public long update_timestamp;
    public List<UserToken> token = new ArrayList<>();
    private int loginType;
    private int userType;
    private String regChannel = "";

    public void copy(UserLoginRet o) {
        ret = o.ret;
        flag = o.flag;
        platform = o.platform;
        errorCode = o.errorCode;
        msg = o.msg;
        open_id = o.open_id;
        pf = o.pf;
        pf_key = o.pf_key;
        nick_name = o.nick_name;
        create_timestamp = o.create_timestamp;
        update_timestamp = o.update_timestamp;
        loginType = o.loginType;
        userType = o.userType;
        regChannel = o.regChannel;
        token = new ArrayList<>();
        for (UserToken t : o.token) {
            UserToken c = new UserToken();
            c.type = t.type;
            c.value = t.value;
            c.expiration = t.expiration;
            token.add(c);
        }
    }

    /** The token of that type; one is added when missing, so the answer is never null. */
    public UserToken getTokenByType(int type) {
        for (UserToken t : token) {
            if (t.type == type) {
                return t;
            }
        }
        UserToken t = new UserToken();
        t.type = type;
        token.add(t);
        return t;
    }

    private String value(int type) {
        for (UserToken t : token) {
            if (t.type == type) {
                return t.value;
            }
        }
        return "";
    }

    public String getAccessToken() {
        return value(platform == 2 ? 3 : platform == 9 ? 7 : 1);
    }

    public String getPayToken() {
        return platform == 1 ? value(2) : getAccessToken();
    }

    public String getRefreshToken() {
        return value(platform == 9 ? 8 : 5);
    }

    public void setLoginType(int type) {
        loginType = type;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int type) {
        userType = type;
    }

    public String getRegChannel() {
        return regChannel;
    }

    public void setRegChannel(String channel) {
        regChannel = channel;
    }

    @Override
    public String toString() {
        return "UserLoginRet{ret=" + ret + ", flag=" + flag + ", msg=" + msg + ", platform=" + platform
                + ", open_id=" + open_id + ", pf=" + pf + ", token=" + token + "}";
    }
}
