/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    /** The notice the host wants shown to the player. */
    public String title = "";
    public String content = "";
}
