// Stand-in for MobclickAgent: the served Umeng common SDK 9.3.8 jar has classes that fail the JVM's
// bytecode verifier (no stack map frames), so the calls the app makes are rebuilt here. Events are
// counted and logged, not sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Umeng event analytics: page collection mode and custom events. */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final Map<String, Integer> EVENTS = new ConcurrentHashMap<>();
    private static volatile PageMode pageMode = PageMode.AUTO;

    /** How page views are collected. */
    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
        if (mode != null) {
            pageMode = mode;
        }
    }

    public static PageMode getPageCollectionMode() {
        return pageMode;
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, "");
    }

    /** Counts a custom event with its label. */
    public static void onEvent(Context context, String eventId, String label) {
        if (eventId == null) {
            return;
        }
        EVENTS.merge(eventId, 1, Integer::sum);
        Log.d(TAG, "onEvent " + eventId + " " + label);
    }

    /** Counts a custom event with its attributes. */
    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        if (eventId == null) {
            return;
        }
        EVENTS.merge(eventId, 1, Integer::sum);
        Log.d(TAG, "onEvent " + eventId + " " + attributes);
    }

    /** How many times the event was reported in this process. */
    public static int getEventCount(String eventId) {
        Integer count = eventId == null ? null : EVENTS.get(eventId);
        return count == null ? 0 : count;
    }
}
