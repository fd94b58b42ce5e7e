/*
 * Builds a login result from a CgLoginResult. A null input gives ret -1 with flag 103104 and empty
 * fields. Any other input gives ret 0, copies the open id, access token, pf, pf_key and platform,
 * and sets a success message. For the QQ platform it also appends three UserToken entries to the
 * result's token list.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;

public class FreeLoginRet extends UserLoginRet {
    public String accessToken;

    /**
     * Starts with an empty access token and platform 8; fromFreeLoginInfo keeps platform 8 only
     * for a null input and otherwise takes the input's platform value.
     */
    public FreeLoginRet() {
        this.accessToken = "";
        this.platform = 8;
    }

    public static FreeLoginRet fromFreeLoginInfo(CgLoginResult cgLoginResult) {
        FreeLoginRet result = new FreeLoginRet();

        if (cgLoginResult == null) {
            result.ret = -1;
            result.flag = 103104;

        } else {
            result.ret = 0;
            result.flag = 0;
            result.open_id = cgLoginResult.getOpenId();
            result.accessToken = cgLoginResult.getAccessToken();
            result.pf = cgLoginResult.getPf();
            result.pf_key = cgLoginResult.getPfKey();
            result.msg = "free login succ!";
            result.platform = cgLoginResult.getPlatform().val();
            // Tokens are added only when the copied platform equals the QQ value; for other
            // platforms this method adds none.
            if (result.platform == ePlatform.QQ.val()) {
                UserToken userToken = new UserToken();
                // This type 2 entry holds the EnvManager token, while the next two entries both
                // hold this result's access token, under types 6 and 2.
                userToken.type = 2;
                userToken.value = EnvManager.getInstance().getToken();
                result.token.add(userToken);
                UserToken accessToken = new UserToken();
                accessToken.type = 6;
                accessToken.value = result.accessToken;
                result.token.add(accessToken);

                UserToken aToken = new UserToken();
                aToken.type = 2;
                aToken.value = result.accessToken;
                result.token.add(aToken);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "FreeLoginRet{access_token='" + this.accessToken + '\'' + ", platform=" +
                this.platform + ", open_id='" + this.open_id + '\'' + ", nick_name='" + this.nick_name + '\'' + ", pf='" + this.pf + '\'' + ", pf_key='" + this.pf_key + '\'' + ", create_timestamp=" + this.create_timestamp + ", update_timestamp=" + this.update_timestamp + ", token=" + this.token + ", ret=" + this.ret + ", flag=" + this.flag + ", msg='" + this.msg + '\'' + ", errorCode=" + this.errorCode + '}';
    }
}
