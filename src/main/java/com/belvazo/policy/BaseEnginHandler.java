/*
 * Holds an Activity weakly, plus its application Context, for subclasses; checkValid returns that
 * Activity or null, and exit finishes it and ends the process.
 */
package com.belvazo.policy;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class BaseEnginHandler {

    protected String TAG = getClass().getSimpleName();
    protected WeakReference<Activity> activityWeakReference;
    protected Context context;

    protected Activity checkValid(){
        // no reference yet when init() was not given an Activity
        if(null==activityWeakReference){
            return null;
        }
        return activityWeakReference.get();
    }
    
    public void init(Context context) {
        // Only the first Activity is kept, and a non-Activity context leaves both fields unset.
        if(context instanceof Activity && null==this.activityWeakReference){
            activityWeakReference = new WeakReference<Activity>((Activity) context);
            this.context = context.getApplicationContext();
        }
    }
    
    protected void exit(){
        Activity activity = checkValid();
        // With no Activity left, the process keeps running.
        if(null==activity){
            return;
        }
        activity.finish();
    	System.exit(0);
    }
}
