package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.user.UserListener;

/**
 * 用户登录和防沉迷回调监听接口，实现该接口即可监听登录和防沉迷的信息，比如登录结果、防沉迷状态等
 */
public interface UserAntiAddictListener extends UserListener, AntiAddictListener {

}
