/*
 * Declares three static native overloads that take a login, a relation and a wakeup result; their
 * bodies are in native code.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class NativeUserCallback {
    public static native void a(UserLoginRet userLoginRet);

    public static native void a(UserRelationRet userRelationRet);

    public static native void a(WakeupRet wakeupRet);
}
