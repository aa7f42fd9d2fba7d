/*
 * Sends analytics page-view events for the multi-video effects through
 * LiveAndBackDebug.umsAgentDebugPv. Each call builds a fresh map of shared fields from the live
 * info and the state controller, optionally adds one typed field, and sends it under the given
 * event name. Nothing is sent when no LiveAndBackDebug was supplied.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.statistics;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;

/**
 * 多视频连麦的动效的埋点
 *
 */

public class DynamicLog {
    /**
     * Event ids that callers pass to show(); this class never picks one itself.
     */
    public static final String EVENT_ENTER = "zbj_admission";
    public static final String EVENT_BARRAGE = "zbj_bulletchat";
    public static final String EVENT_PRAISE = "zbj_teacherpraise";
    public static final String EVENT_GESTURE = "zbj_gesturerecognition";
    private LiveAndBackDebug mLiveAndBackDebug;
    private LiveGetInfo mGetInfo;
    private VideoManyPeopleStateController stateController;

    public DynamicLog(LiveAndBackDebug liveAndBackDebug, LiveGetInfo getInfo, VideoManyPeopleStateController stateController) {
        this.mLiveAndBackDebug = liveAndBackDebug;
        mGetInfo = getInfo;
        this.stateController = stateController;
    }

    /**
     * 默认参数
     *
     * @param event
     */
    public void show(String event) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        // The extras map is empty when the live info or the controller is missing, and the event
        // is still sent.
        HashMap<String, String> extras = addExtra();
        mLiveAndBackDebug.umsAgentDebugPv(event, extras);
    }

    /**
     * 默认参数
     *
     * @param event
     * @param type
     * @param isPraise 是点赞
     */
    public void show(String event, int type, boolean isPraise) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        HashMap<String, String> extras = addExtra();
        // The same int goes under a different key depending on isPraise, e.g. type 3 with isPraise
        // false sends aiRecognitionResult=3.
        if (isPraise) {
            extras.put("type", type + "");
        } else {
            extras.put("aiRecognitionResult", type + "");
        }
        mLiveAndBackDebug.umsAgentDebugPv(event, extras);
    }

    /**
     * 添加公用参数
     */
    private HashMap<String, String> addExtra() {
        HashMap<String, String> extras = new HashMap<>();
        // The shared fields are added all together or not at all. sno and stable are fixed values,
        // and videoMode is read at send time, so it reflects the controller's current mode.
        if (mGetInfo != null && stateController != null) {
            extras.put("sno", "100");
            extras.put("stable", "1");
            extras.put("liveid", mGetInfo.getId());
            extras.put("teacherid", mGetInfo.getTeacherId());
            extras.put("stuId", mGetInfo.getStuId());
            extras.put("videoMode", String.valueOf(stateController.getVideoMode()));
            extras.put("operation_department", mGetInfo.getOperation() + "");
            extras.put("class_live_type", mGetInfo.getClassLiveType() + "");
        }
        return extras;
    }
}
