package com.belvazo.msdk.api;

import com.belvazo.common.request.SqRequestCallBack;

/**
 * The raw reply body of an SDK server request, or the error text.
 */
public interface MRequestCallBack extends SqRequestCallBack {
}
