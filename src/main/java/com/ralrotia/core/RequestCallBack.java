package com.ralrotia.core;

import com.belvazo.common.request.SqRequestCallBack;

/**
 * Raw reply of an account-server request, on the UI thread: onRequestSuccess(body) /
 * onRequestError(message).
 */
public interface RequestCallBack extends SqRequestCallBack {
}
