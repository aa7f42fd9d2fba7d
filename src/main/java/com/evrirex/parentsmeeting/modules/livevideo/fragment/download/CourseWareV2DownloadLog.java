/*
 * Sends two analytics events about the courseware download screen through a LiveDebugBigClassIml
 * that the constructor builds and binds to the lesson info. One event marks the screen appearing
 * and one marks it closing, with the outcome, progress and elapsed time. Both events share the
 * event type in mEventType, and both catch any Exception so a logging failure stays inside this
 * class.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment.download;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.core.LiveDebugBigClassIml;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class CourseWareV2DownloadLog {

    private LiveDebugBigClassIml liveDebugBigClassIml;

    /**
     * Event type shared by both events. It is public, static and not final, so a change made
     * anywhere applies to every instance.
     */
    public static String mEventType = "student_xldownload";

    public CourseWareV2DownloadLog(Context mContext, String mLiveId, String courseId, boolean isPlayBack, LiveGetInfo mGetInfo) {
        liveDebugBigClassIml = new LiveDebugBigClassIml(mContext, 3, mLiveId, courseId, isPlayBack);
        liveDebugBigClassIml.onGetInfo(mGetInfo, "1001829");
    }


    /**
     * Sends a page-view event named "xldownload_show" with the same sno and stable values as the
     * close event.
     */
    public void downLoadShow() {
        try {
            if (liveDebugBigClassIml != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("xldownload_show");
                logHashMap.addSno("199").addStable("2");
                liveDebugBigClassIml.umsAgentDebugPv(mEventType, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void downLoadClose(String downloadSuccess, String progress, long durationTime) {
        try {
            if (liveDebugBigClassIml != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("xldownload_close");
                logHashMap.addSno("199").addStable("2");
                logHashMap.put("progress", progress);
                logHashMap.put("downloadSuccess", downloadSuccess);
                // Every value in the map is text, so the elapsed milliseconds are converted to a
                // string here.
                logHashMap.put("durationTime", String.valueOf(durationTime));
                // The close event goes out as an interaction event, while the show event goes out
                // as a page-view.
                liveDebugBigClassIml.umsAgentDebugInter(mEventType, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
