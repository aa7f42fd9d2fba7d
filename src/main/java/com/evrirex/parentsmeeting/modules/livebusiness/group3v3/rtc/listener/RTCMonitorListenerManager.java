/*
 * Keeps a process-wide set of OnMonitorListener objects in a static CopyOnWriteArraySet.
 * onMonitorChangeWithRole passes the monitor state and role to each of them. Every member is
 * static and the constructor is private, so no instance can be made from outside the class.
 * Listeners stay registered until they are removed or the set is cleared.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.MonitorRole;

import java.util.concurrent.CopyOnWriteArraySet;

public class RTCMonitorListenerManager {

    private RTCMonitorListenerManager(){
    }

    public static void onMonitorChangeWithRole(boolean currentMonitorState,MonitorRole role) {
        // The loop walks a snapshot of the array, so a listener that adds or removes entries while
        // it is being called does not disturb this pass.
        for (OnMonitorListener listener : onMonitorListeners) {
            listener.onMonitorChangeWithRole(currentMonitorState,role);
        }
    }

    private static final CopyOnWriteArraySet <OnMonitorListener> onMonitorListeners = new CopyOnWriteArraySet <>();
    
    /**
     * add a listener
     *
     * @param listener a instance of <OnMonitorListener>
     */
    public static void addListener(OnMonitorListener listener) {
        // Adding a listener that is already present leaves the set unchanged, so it is still
        // called once per change.
        onMonitorListeners.add(listener);
    }

    /**
     * remove a listener
     *
     * @param listener a instance of <OnMonitorListener>
     */
    public static void removeListener(OnMonitorListener listener) {
        onMonitorListeners.remove(listener);
    }

    /**
     * clear all listener
     */
    public static void clearAllListener(){
        onMonitorListeners.clear();
    }

    /**
     * get all listener
     *
     * @return CopyOnWriteArraySet<OnMonitorListener>
     */
    public static CopyOnWriteArraySet <OnMonitorListener> getOnMonitorListeners() {
        // Returns the live set, not a copy; changes made through it affect later broadcasts.
        return onMonitorListeners;
    }



    public interface OnMonitorListener {
        void onMonitorChangeWithRole(boolean currentMonitorState,MonitorRole role);
    }
    
}
