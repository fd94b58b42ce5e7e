/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;

public interface QueryCertificationCallback {
    void onQueryCertification(CertificationRect rect);
}
