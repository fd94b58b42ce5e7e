/*
 * Login result for platform 1 that adds access and pay tokens, with their expiry values, to the
 * base result. It can fill its common fields from a check response and prints every field for
 * logging.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;

public class QQUserLoginRet extends UserLoginRet {
    public String accessToken = "";
    public long accessTokenExpire = 0;
    public String payToken = "";
    public long payTokenExpire = 0;

    public QQUserLoginRet() {
        super();
        this.platform = 1;
    }

    /**
     * Copies only the shared fields. The tokens, their expiry values and platform are left as they
     * were.
     */
    protected void fillFrom(QQUserCheckResponse res) {
        this.ret = res.ret;
        this.flag = res.flag;
        this.pf = res.pf;
        this.pf_key = res.pfKey;
        this.nick_name = res.nickName;
        this.setRegChannel(res.regChannel);
        this.setUserType(res.first);
    }

    @Override
    public String toString() {
        String fieldInfo = "";
        fieldInfo += "access_token : " + accessToken + "\n";
        fieldInfo += "access_token_expire : " + accessTokenExpire + "\n";
        fieldInfo += "pay_token :" + payToken + "\n";
        fieldInfo += "pay_token_expire" + payTokenExpire + "\n";
        fieldInfo += "regChannel" + getRegChannel() + "\n";
        return "QQUserLoginRet : \n" + super.toString() + fieldInfo;
    }

}
