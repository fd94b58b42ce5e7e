/* Stand-in for the analytics service behind ThinkingDataManager: keeps each event and its properties. */
package stubs;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AnalyticsService {

    public static final class Event {
        public final String name;
        public final JSONObject properties;

        Event(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }
    }

    public static final List<Event> events = new CopyOnWriteArrayList<>();

    private AnalyticsService() {
    }

    public static void track(String name, JSONObject properties) {
        events.add(new Event(name, properties));
    }
}
