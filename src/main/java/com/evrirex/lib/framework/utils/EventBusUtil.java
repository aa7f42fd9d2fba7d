/*
 * Wraps the default EventBus so that register and unregister first check isRegistered; register
 * also catches and prints the exception EventBus throws, leaving the subscriber unregistered.
 */
package com.evrirex.lib.framework.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Safe EventBus registration: registering twice or unregistering an unknown subscriber is a no-op.
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        // Null is ignored and an already registered subscriber is skipped, so calling register
        // twice does not throw.
        if (subscriber != null && !EventBus.getDefault().isRegistered(subscriber)) {
            try {
                EventBus.getDefault().register(subscriber);
            } catch (Exception e) {
                // a subscriber without @Subscribe methods
                e.printStackTrace();
            }
        }
    }

    public static void unregister(Object subscriber) {
        // Unregistering a subscriber that was never registered is skipped instead of reaching
        // EventBus.
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        // A sticky event is kept by the bus and also delivered to subscribers that register later.
        EventBus.getDefault().postSticky(event);
    }
}
