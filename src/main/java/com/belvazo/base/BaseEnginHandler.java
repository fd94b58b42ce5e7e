/*
 * Keeps a weak reference to the first Activity passed to init, along with its application context,
 * so subclasses can reach or end that Activity without keeping it alive.
 */
package com.belvazo.base;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class BaseEnginHandler {
    protected WeakReference<Activity> activityWeakReference;
    protected String TAG = getClass().getSimpleName();
    public Context context;
    
    protected Activity checkValid() {
        return activityWeakReference == null ? null : activityWeakReference.get();
    }

   public void init(Context context){
        if(context instanceof Activity){
            // Later init calls are ignored, and a non-Activity context leaves both fields unset.
            if(activityWeakReference == null){
                activityWeakReference = new WeakReference<>((Activity)context);
                this.context = context.getApplicationContext();
            }
        }
    }

    protected void exit(){
        Activity activity = checkValid();
        if (activity == null) return;
        activity.finish();
        System.exit(0);
    }

}
