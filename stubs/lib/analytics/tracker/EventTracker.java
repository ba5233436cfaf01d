// Stand-in for the analytics SDK (a Flurry-style event logger) that the app reaches under the
// names EventTracker, Analytics, AnalyticsLogger, EventLogger, AppTracker and SessionTracker: every
// call is only recorded in memory.
package lib.analytics.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EventTracker {

    /** The events logged, oldest first, as "name" or "name {key=value, ...}". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static void logEvent(String event, Map<String, String> params) {
        events.add(params == null || params.isEmpty() ? event : event + " " + params);
    }

    public static void track(String event, Map<String, String> params) {
        logEvent(event, params);
    }

    public static void logEvent(Context context, String event) {
        logEvent(event, null);
    }

    public static void logEvent(Context context, String event, String key, String value) {
        logEvent(event, Collections.singletonMap(key, value));
    }

    /** Marks the analytics session as still active. */
    public static void refresh() {
        logEvent("session_refresh", null);
    }

    /** Names the app that later events belong to. */
    public static void init(String appId) {
        logEvent("init", Collections.singletonMap("app", appId));
    }

    public static class Builder {
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public void init(Context context, String apiKey) {
            logEvent("init", Collections.singletonMap("debug", String.valueOf(debug)));
        }
    }
}
