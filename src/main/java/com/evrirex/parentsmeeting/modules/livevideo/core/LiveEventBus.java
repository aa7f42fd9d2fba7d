/*
 * Hands out one EventBus per Context. Each bus is made on the first request and kept in a weak map
 * until its context goes or remove drops it.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.WeakHashMap;

/** One EventBus per live room (context), so that events of one room don't reach another. */
public class LiveEventBus {
    /**
     * Keys are held weakly, so an entry can vanish once its context is no longer strongly
     * reachable; both methods are synchronized because the map itself is not thread-safe.
     */
    private static final Map<Context, EventBus> BUSES = new WeakHashMap<>();

    public static synchronized EventBus getDefault(Context context) {
        if (context == null) {
            // A null context gets the process-wide default bus, not a room bus.
            return EventBus.getDefault();
        }
        EventBus bus = BUSES.get(context);
        if (bus == null) {
            bus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();
            BUSES.put(context, bus);
        }
        return bus;
    }

    public static synchronized void remove(Context context) {
        BUSES.remove(context);
    }
}
