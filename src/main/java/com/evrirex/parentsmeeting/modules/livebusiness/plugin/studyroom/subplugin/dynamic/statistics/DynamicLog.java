/*
 * Sends study-room dynamic-effect events to the live debug logger, each with a set of room and
 * user fields. The live state is read once, at construction, and both show overloads build their
 * field map through addExtra before logging.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.statistics;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;

import java.util.HashMap;

public class DynamicLog {
    private ILiveLogger mILiveLogger;
    private DataStorage mDataStorage;
    private LiveState mLiveState;
    public static final String EVENT_BARRAGE = "zbj_bulletchat";
    public static final String EVENT_ENTER = "zbj_admission";
    public static final String EVENT_GESTURE = "zbj_gesturerecognition";
    public static final String EVENT_PRAISE = "zbj_teacherpraise";

    public DynamicLog(ILiveLogger iLiveLogger, DataStorage dataStorage) {
        this.mILiveLogger = iLiveLogger;
        this.mDataStorage = dataStorage;
        // Fetched once; every later log uses this same object.
        mLiveState = LiveStateManager.get().getLiveState();
    }

    /**
     * Does nothing when there is no logger.
     */
    public void show(String eventId) {
        if (mILiveLogger == null) {
            return;
        }
        HashMap<String, String> map = addExtra();
        mILiveLogger.log2Debug(eventId, map);
    }

    /**
     * type is stored under "type" for class praise and under "aiRecognitionResult" otherwise; for
     * example, type 3 with isClassPraise false adds aiRecognitionResult=3.
     */
    public void show(String eventId, int type, boolean isClassPraise) {
        if (mILiveLogger == null) {
            return;
        }
        HashMap<String, String> map = addExtra();
        if (isClassPraise) {
            map.put("type", type + "");
        } else {
            map.put("aiRecognitionResult", type + "");
        }
        mILiveLogger.log2Debug(eventId, map);
    }

    private HashMap<String, String> addExtra() {
        HashMap<String, String> map = new HashMap<>();
        // If the live state or the storage is missing, the map stays empty and the event is still
        // logged without these fields.
        if (mLiveState != null && mDataStorage != null) {
            map.put("sno", "100");
            map.put("stable", "1");
            map.put("liveid", mDataStorage.getPlanInfo().getId());
            map.put("teacherid", mDataStorage.getTeacherInfo().getId());
            map.put("stuId", mDataStorage.getUserInfo().getId());
            map.put("videoMode", mLiveState.getVideoMode() + "");
            map.put("operation_department", mDataStorage.getPlanInfo().getOperation() + "");
            map.put("class_live_type", mDataStorage.getPlanInfo().getClassLiveType() + "");
        }
        return map;
    }
}
