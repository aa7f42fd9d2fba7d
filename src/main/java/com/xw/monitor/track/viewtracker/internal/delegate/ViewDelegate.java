/*
 * Accessibility delegate that watches the events a view sends and reports clicks, together with
 * the shared commonInfo, to DataProcess before normal dispatch.
 */
package com.xw.monitor.track.viewtracker.internal.delegate;

import android.view.View;

import com.xw.monitor.track.viewtracker.internal.process.commit.DataProcess;
import com.xw.monitor.track.viewtracker.internal.util.TrackerLog;

import java.util.HashMap;

/**
 * <p>
 * 基础视图代理器
 * </p>
 */
public class ViewDelegate extends View.AccessibilityDelegate {

    private HashMap<String, Object> commonInfo = new HashMap<>();

    /**
     * Replaces the map reference, and later clicks pass the new map as given.
     */
    public void setCommonInfo(HashMap<String, Object> commonInfo){
        this.commonInfo = commonInfo;
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        TrackerLog.d("eventType: " + eventType);
        // 1 == AccessibilityEvent.TYPE_VIEW_CLICKED
        if (eventType == 1) {
            TrackerLog.d("click: " + host);
            DataProcess.processClickParams(commonInfo, host);
        }
        // Calling super for every event type keeps the view's own accessibility behaviour.
        super.sendAccessibilityEvent(host, eventType);
    }
}
