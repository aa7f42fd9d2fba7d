/*
 * Reports live-room performance steps as "app_performance" events. Each of the three methods
 * builds a StableLogHashMap named after its step, sets the same stable value "2" and sno "201",
 * and adds the caller's traceId and timeStamp. It then passes the map's data to
 * LiveAndBackDebug.umsAgentDebugPv. The methods differ only in the step name, and none of them
 * returns a result.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 类描述:直播性能日志
 */
public class LivePerformanceLog {
    /**
     * Shared by every record from this class, so the steps are told apart only by the name given
     * to each StableLogHashMap.
     */
    private static final String eventType = "app_performance";

    /**
     * 进入直播间
     *
     * @param liveAndBackDebug
     * @param traceId
     * @param timeStamp
     */
    public static void enterLiveRoom(LiveAndBackDebug liveAndBackDebug, String traceId, String timeStamp) {
        // A null debug sink turns the call into a no-op instead of a NullPointerException.
        if (liveAndBackDebug != null) {
            try {
                StableLogHashMap map = new StableLogHashMap("enter");
                // These fixed values are the same in all three methods, so records from different
                // steps carry identical stable and sno fields.
                map.addStable("2").addSno("201");
                map.put("traceId", traceId);
                map.put("timeStamp", timeStamp);
                liveAndBackDebug.umsAgentDebugPv(LivePerformanceLog.eventType, map.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 调起播放器配置
     *
     * @param liveAndBackDebug
     * @param traceId
     * @param timeStamp
     */
    public static void configPlayer(LiveAndBackDebug liveAndBackDebug, String traceId, String timeStamp) {
        if (liveAndBackDebug != null) {
            try {
                // The step name "configPlayer" is what separates this record from the enter and
                // first-frame records.
                StableLogHashMap map = new StableLogHashMap("configPlayer");
                map.addStable("2").addSno("201");
                map.put("traceId", traceId);
                map.put("timeStamp", timeStamp);
                liveAndBackDebug.umsAgentDebugPv(LivePerformanceLog.eventType, map.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 视频流到第一帧
     *
     * @param liveAndBackDebug
     * @param traceId
     * @param timeStamp
     */
    public static void videoFirstFrame(LiveAndBackDebug liveAndBackDebug, String traceId, String timeStamp) {
        if (liveAndBackDebug != null) {
            try {
                // The step name "videoFirstFrame" marks the point at which the video stream shows
                // its first frame.
                StableLogHashMap map = new StableLogHashMap("videoFirstFrame");
                map.addStable("2").addSno("201");
                map.put("traceId", traceId);
                map.put("timeStamp", timeStamp);
                liveAndBackDebug.umsAgentDebugPv(LivePerformanceLog.eventType, map.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
