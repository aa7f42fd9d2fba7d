package com.xw.monitor.track.viewtracker.api;

import java.util.HashMap;

/**
 * Commits the events that view tracking collects.
 */
public interface IDataCommit {
    /**
     * A view was seen.
     *
     * @param commonInfo   fields common to all events
     * @param activityName the screen it was seen on
     * @param params       the view's tracking data
     * @param dwellTime    how long it has been visible, ms
     * @param outerInfo    extra fields
     */
    void commitExposureEvent(HashMap<String, Object> commonInfo, String activityName,
                             HashMap<String, Object> params, long dwellTime, HashMap<String, Object> outerInfo);

    /** A view was clicked. */
    void commitClickEvent(HashMap<String, Object> commonInfo, String activityName, HashMap<String, Object> params);
}
