/*
 * Callback for a request: the raw reply body, or an error text.
 */
package com.belvazo.common.request;

public interface SqRequestCallBack {
    void onRequestSuccess(String response);

    void onRequestError(String error);
}
