/*
 * Fans one action change out to many listeners. Callers register ActionChangeListener instances,
 * and calling innerListener forwards the old and new action strings to each registered one. The
 * map is used as a set, and its Integer values are unused placeholders.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class RTCActionHandler {

    public final static String TAG = "RTCActionListener";

    private final ConcurrentHashMap<ActionChangeListener, Integer> mEventHandlerList =
            new ConcurrentHashMap<>();

    /**
     * Null is skipped, since ConcurrentHashMap rejects null keys; adding the same listener twice
     * keeps one entry.
     */
    public void addEventHandler(ActionChangeListener handler) {
        if (handler != null) {
            this.mEventHandlerList.put(handler, 0);
        }

    }

    public void removeEventHandler(ActionChangeListener handler) {
        if (handler != null) {
            this.mEventHandlerList.remove(handler);
        }

    }

    public void removeAll() {
        this.mEventHandlerList.clear();
    }

    public final ActionChangeListener innerListener = new ActionChangeListener() {
        @Override
        public void OnActionChanged(String oldAction, String action) {

            // The weakly consistent iterator lets listeners add or remove themselves during
            // dispatch without a ConcurrentModificationException. Calls follow hash order, not
            // registration order.
            Iterator<ActionChangeListener> it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                ActionChangeListener h = it.next();
                h.OnActionChanged(oldAction, action);
            }
        }
    };

    public interface ActionChangeListener {
        void OnActionChanged(String oldAction, String action);
    }

}
