// Stand-in for Bury: the maker's analytics SDK (not served). Events are recorded in memory and logged, not uploaded.
package com.xrs.bury;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Entry of the analytics SDK: {@link #init} then events through {@code XrsBury}. Events are kept
 * in a bounded in-memory list ({@link #getEvents()}) and written to logcat; nothing is uploaded.
 */
public final class Bury {
    private static final String TAG = "Bury";
    private static final int MAX_EVENTS = 1000;
    private static final List<Event> EVENTS = new ArrayList<>();
    private static Application application;
    private static BuryConfig config;
    private static String productLine;
    private static boolean debug;

    private Bury() {
    }

    public static synchronized void init(Application app, BuryConfig buryConfig, String product, boolean isDebug) {
        application = app;
        config = buryConfig;
        productLine = product;
        debug = isDebug;
    }

    public static boolean isInited() {
        return application != null;
    }

    /** Records one event of a kind ("click", "show", "pv", "launch"...) with its parameters. */
    public static void record(String kind, String eventId, Map<String, Object> params) {
        Event e = new Event(kind, eventId, params, System.currentTimeMillis());
        synchronized (EVENTS) {
            if (EVENTS.size() >= MAX_EVENTS) {
                EVENTS.remove(0);
            }
            EVENTS.add(e);
        }
        Log.d(TAG, e.toString());
    }

    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static void clearEvents() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
    }

    /** A recorded event. */
    public static final class Event {
        public final String kind;
        public final String eventId;
        public final Map<String, Object> params;
        public final long time;

        Event(String kind, String eventId, Map<String, Object> params, long time) {
            this.kind = kind;
            this.eventId = eventId;
            this.params = params;
            this.time = time;
        }

        @Override
        public String toString() {
            String p = params == null ? "{}" : new JSONObject(params).toString();
            return kind + " " + eventId + " " + p + (productLine != null ? " product=" + productLine : "");
        }
    }
}
