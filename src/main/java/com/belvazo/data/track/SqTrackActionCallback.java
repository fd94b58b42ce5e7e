/*
 * Logs each track request's result: success and error both write the action text and the raw
 * response at debug level under the manager's tag.
 */
package com.belvazo.data.track;

import android.util.Log;

import com.belvazo.common.request.SqRequestCallBack;

/**
 * Keeps the action so every log line names which event the response belongs to.
 */
class SqTrackActionCallback implements SqRequestCallBack {

    final SqTrackActionManager manager;
    final SqTrackAction action;

   SqTrackActionCallback(SqTrackActionManager manager, SqTrackAction action) {
        this.manager = manager;
        this.action = action;
    }
    
    @Override
    public void onRequestSuccess(String jsonStr) {
        Log.d(SqTrackActionManager.getTag(), "event:" + action.toString() + "\t" + jsonStr);
    }

    @Override
    public void onRequestError(String jsonErr) {
        Log.d(SqTrackActionManager.getTag(), "event:" + action.toString() + "\t" + jsonErr);
    }
}
