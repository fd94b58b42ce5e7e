package com.belvazo.msdk.api;

import android.os.Bundle;

/**
 * What the game hands the SDK to hear a result: success with its data, or a failure code and text.
 */
public interface SQResultListener {
    void onSuccess(Bundle bundle);

    void onFailture(int code, String msg);
}
