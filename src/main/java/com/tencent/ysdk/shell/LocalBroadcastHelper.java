/*
 * A process-wide singleton. The context given to the first getInstance is kept, and later ones are
 * ignored. Receivers are keyed by object, so registering again replaces the filter. sendBroadcast
 * picks matching receivers under the lock, then posts delivery to the main looper, so a receiver
 * removed after that snapshot still gets that intent.
 */
package com.tencent.ysdk.shell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Broadcasts inside this process: receivers registered for an action get its intents on the main
 * thread.
 */
public class LocalBroadcastHelper {
    private static LocalBroadcastHelper instance;
    private final Context context;
    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LocalBroadcastHelper(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcastHelper getInstance(Context context) {
        if (instance == null) {
            // A null context is kept as null, and receivers then get null in onReceive.
            instance = new LocalBroadcastHelper(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.put(receiver, filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    public void sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<BroadcastReceiver, IntentFilter> e : receivers.entrySet()) {
                // Matching checks only the action; categories and data in the filter are ignored.
                if (e.getValue().hasAction(intent.getAction())) {
                    targets.add(e.getKey());
                }
            }
        }
        // The caller does not wait. Delivery follows registration order, since the map is a
        // LinkedHashMap.
        mainHandler.post(() -> {
            for (BroadcastReceiver receiver : targets) {
                receiver.onReceive(context, intent);
            }
        });
    }
}
