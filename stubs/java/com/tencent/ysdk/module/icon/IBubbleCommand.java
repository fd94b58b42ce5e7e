/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.module.icon;

public interface IBubbleCommand {
    void execute();
}
