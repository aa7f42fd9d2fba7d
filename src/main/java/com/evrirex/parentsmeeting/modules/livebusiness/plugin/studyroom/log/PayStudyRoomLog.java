/*
 * Reports the paid study room's dialog events under one fixed event id and stable value. Each call
 * builds an interact-typed map with the caller's sno and interaction id. It then adds plan,
 * teacher, student and video mode from DataStorage and LiveStateManager and sends the map, as a
 * page view for a dialog display and as a click for a button press.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;

/**
 * 付费直播间日志记录类
 */
public class PayStudyRoomLog {
    private static final String EVENT_ID = "ffzxs_waitseatmode";
    private static final String STABLE = "1";
    private static final String INTERACT = "interact";
    private final DLLogger mDLLogger;
    private final DataStorage mDataStorage;

    /**
     * Sno values offered to callers; both methods pass through whatever sno string they receive
     * without checking it against these.
     */
    public static final String SNO_1 = "1";
    public static final String SNO_1_1 = "1.1";
    public static final String SNO_2 = "2";
    public static final String SNO_2_1 = "2.1";
    public static final String SNO_2_2 = "2.2";
    public static final String SNO_3 = "3";
    public static final String SNO_3_1 = "3.1";
    public static final String SNO_3_2 = "3.2";
    public static final String SNO_4 = "4";
    public static final String SNO_4_1 = "4.1";
    public static final String SNO_4_2 = "4.2";

    public PayStudyRoomLog(DLLogger logger, DataStorage dataStorage) {
        mDLLogger = logger;
        mDataStorage = dataStorage;
    }

    /**
     * 展示对话框时上报
     */
    public void onShowDialog(String interactionId, String sno) {
        // Both methods use the interact type, so only the send method tells a display from a
        // click.
        StableLogHashMap logHashMap = new StableLogHashMap(INTERACT);
        logHashMap.addSno(sno).addStable(STABLE).addInteractionId(interactionId);
        putExtras(logHashMap);
        mDLLogger.log2SnoPv(EVENT_ID, logHashMap.getData());
    }

    /**
     * 点击按钮时上报
     */
    public void onClickButton(String interactionId, String sno) {
        StableLogHashMap logHashMap = new StableLogHashMap(INTERACT);
        logHashMap.addSno(sno).addStable(STABLE).addInteractionId(interactionId);
        putExtras(logHashMap);
        mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * The values are read at each report, so they reflect the storage and live state at that
     * moment; videoMode becomes a string by appending "".
     */
    private void putExtras(StableLogHashMap logHashMap) {
        logHashMap.put("planId", mDataStorage.getPlanInfo().getId());
        logHashMap.put("teaId", mDataStorage.getTeacherInfo().getId());
        logHashMap.put("stuId", mDataStorage.getUserInfo().getId());
        logHashMap.put("videoMode", LiveStateManager.get().getLiveState().getVideoMode() + "");
    }
}
