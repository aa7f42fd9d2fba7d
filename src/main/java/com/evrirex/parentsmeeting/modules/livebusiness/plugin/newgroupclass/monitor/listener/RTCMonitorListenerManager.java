/*
 * Keeps a process-wide set of monitor listeners and passes each role change from RtcMonitorDriver
 * to all of them. Listeners stay registered until removed or cleared.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.listener;

import com.evrirex.base.live.rtc.data.MonitorRole;

import java.util.concurrent.CopyOnWriteArraySet;

public class RTCMonitorListenerManager {

    /**状态监听器*/
    private static final CopyOnWriteArraySet<OnMonitorListener> onMonitorListeners = new CopyOnWriteArraySet<>();

    private RTCMonitorListenerManager() {
    }

    public static void onMonitorChangeWithRole(boolean isMonitor, MonitorRole role) {
        for (OnMonitorListener onMonitorListener : onMonitorListeners) {
            onMonitorListener.onMonitorChangeWithRole(isMonitor,role);
        }
    }

    public static void addListener(OnMonitorListener onMonitorListener) {
        onMonitorListeners.add(onMonitorListener);
    }

    public static void removeListener(OnMonitorListener onMonitorListener) {
        onMonitorListeners.remove(onMonitorListener);
    }

    public static void clearAllListener() {
        onMonitorListeners.clear();
    }

    /**
     * Returns the live set, not a copy, so changes made through it affect dispatch.
     */
    public static CopyOnWriteArraySet<OnMonitorListener> getOnMonitorListeners() {
        return onMonitorListeners;
    }

    public interface OnMonitorListener {
        void onMonitorChangeWithRole(boolean isMonitor, MonitorRole role);
    }
}
