/*
 * Joins a list of business start times into one debug log line tagged with the room's live id.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.ArrayList;

/** Logs how long each business of the room took to start once the room's data came. */
public class LiveBllLog {
    private static final String TAG = "LiveBllLog";

    /**
     * Appends "name=time," per entry, so the text always ends in a comma. For example, ("a",12)
     * and ("b",30) give "a=12,b=30,". An empty list logs an empty times part, and a null getInfo
     * logs liveId=null.
     */
    public static void onGetInfoEnd(LiveGetInfo getInfo, ArrayList<BusinessTime> businessTimes) {
        StringBuilder times = new StringBuilder();
        for (BusinessTime businessTime : businessTimes) {
            times.append(businessTime.name).append('=').append(businessTime.time).append(',');
        }
        Loger.d(TAG, "onGetInfoEnd:liveId=" + (getInfo == null ? null : getInfo.getId()) + ",times=" + times);
    }

    public static class BusinessTime {
        private final String name;
        private final long time;

        public BusinessTime(String name, long time) {
            this.name = name;
            this.time = time;
        }
    }
}
