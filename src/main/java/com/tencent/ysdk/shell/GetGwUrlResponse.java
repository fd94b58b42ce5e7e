/*
 * Adds a requestId getter; getGwUrlList returns the same list object as getUrlList.
 */
package com.tencent.ysdk.shell;

import java.util.List;

public class GetGwUrlResponse extends GwUrlResponse {
    public List<GwUrlRequestInfo> getGwUrlList() {
        return getUrlList();
    }

    public String getRequestId() {
        return requestId;
    }
}
