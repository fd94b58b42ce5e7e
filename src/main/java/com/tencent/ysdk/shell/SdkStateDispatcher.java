package com.tencent.ysdk.shell;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Posts SDK state events to listeners. Each state event (init, back in front) starts the timing
 * events; reportDuration(name) ends one and reports its duration.
 */
public class SdkStateDispatcher {
    public interface Listener {
        void onSdkState(SdkStateEvent event);
    }

    private static final SdkStateDispatcher instance = new SdkStateDispatcher();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile long timingStart;

    public static SdkStateDispatcher getInstance() {
        return instance;
    }

    public void addListener(Listener l) {
        listeners.add(l);
    }

    public void dispatch(SdkStateEvent event) {
        // Set before the listeners run, so a listener that reports a duration measures from this
        // event.
        timingStart = event.time;
        for (Listener l : listeners) {
            l.onSdkState(event);
        }
    }

    /**
     * Zero means no timing is open; resetting it lets only the first report after an event count,
     * e.g. event at 1000 ms, report at 1450 ms gives "450".
     */
    public void reportDuration(String name) {
        if (timingStart == 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("duration", String.valueOf(System.currentTimeMillis() - timingStart));
        timingStart = 0;
        LoginReporter.reportEvent(name, 0, "duration", params);
    }
}
