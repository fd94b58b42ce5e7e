package com.belvazo.afinal.http;

/**
 * Result of a FinalHttp request, delivered on the main thread: the reply body (a String) or the failure.
 */
public abstract class AjaxCallBack<T> {

    /**
     * Both methods are no-ops by default, so subclasses override only what they need. FinalHttp
     * passes the body as a String.
     */
    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
