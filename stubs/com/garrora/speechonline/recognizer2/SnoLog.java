// Stand-in for SnoLog: the maker's online speech SDK (not served).
package com.garrora.speechonline.recognizer2;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Session log of the online speech web socket: each event (with its fields) is written to logcat
 * and kept in a bounded in-memory list.
 */
public final class SnoLog {
    private static final int MAX = 500;
    private static final List<String> EVENTS = new ArrayList<>();

    private SnoLog() {
    }

    private static void put(String event, Object[] fields) {
        String line = event + " " + Arrays.deepToString(fields);
        Log.d("SnoLog", line);
        synchronized (EVENTS) {
            if (EVENTS.size() >= MAX) {
                EVENTS.remove(0);
            }
            EVENTS.add(line);
        }
    }

    public static List<String> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static void putWebSocketClose(Object... fields) {
        put("putWebSocketClose", fields);
    }

    public static void putWebSocketHand(Object... fields) {
        put("putWebSocketHand", fields);
    }

    public static void putWebSocketOpen(Object... fields) {
        put("putWebSocketOpen", fields);
    }

    public static void putWebSocketSendEndPackage(Object... fields) {
        put("putWebSocketSendEndPackage", fields);
    }

    public static void putWebSocketSendFirstPackage(Object... fields) {
        put("putWebSocketSendFirstPackage", fields);
    }

    public static void putWebSocketServiceCancel(Object... fields) {
        put("putWebSocketServiceCancel", fields);
    }

    public static void putWebSocketServiceError(Object... fields) {
        put("putWebSocketServiceError", fields);
    }

    public static void putWebSocketServiceFinish(Object... fields) {
        put("putWebSocketServiceFinish", fields);
    }

    public static void putWebSocketServiceStop(Object... fields) {
        put("putWebSocketServiceStop", fields);
    }

    public static void putWebSocketServiceSuccess(Object... fields) {
        put("putWebSocketServiceSuccess", fields);
    }

    public static void putWebSocketStart(Object... fields) {
        put("putWebSocketStart", fields);
    }
}
