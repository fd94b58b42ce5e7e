/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None(0, "none"), QQ(1, "qq"), WX(2, "wx"), MyApp(3, "myapp"), FreeLogin(8, "freelogin"), Phone(9, "phone");

    private final int val;
    private final String pf;

    ePlatform(int val, String pf) {
        this.val = val;
        this.pf = pf;
    }

    public int val() {
        return val;
    }

    public String pfStr() {
        return pf;
    }

    public static ePlatform of(int val) {
        for (ePlatform p : values()) {
            if (p.val == val) {
                return p;
            }
        }
        return None;
    }
}
