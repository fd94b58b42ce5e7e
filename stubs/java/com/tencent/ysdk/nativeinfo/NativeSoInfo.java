/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.nativeinfo;

/** Native library info the host logs; the stand-in host loads no native library. */
public final class NativeSoInfo {
    public static String e() {
        return "none";
    }
}
