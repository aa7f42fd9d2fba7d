/*
 * Records tracking events for reminder and permission dialogs under the single event id
 * qzb_lightremind. Each public method builds a fresh StableLogHashMap holding the sno, stable "1",
 * the interaction id and, in most methods, an int type. putExtras then adds plan, teacher and
 * student ids from the DataStorage, plus video mode and student state from the LiveStateManager
 * singleton, and the map data goes out through DLLogger.log2SnoClick. The logger and storage are
 * captured once in the constructor, while live state is read again on every call, so logged state
 * reflects the moment of logging.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;

/**
 * Describe:轻直播提示弹框打点
 */
public class LightRemindLog {
    /**
     * Every event of this class uses this id, so only the sno value separates dialog types and
     * actions.
     */
    private static final String EVENT_ID = "qzb_lightremind";
    private final DLLogger mDLLogger;
    private final DataStorage mDataStorage;

    /**
     * The logger and data storage are fetched once and kept in final fields, so if the provider
     * later hands out other instances, this object keeps using the first ones.
     */
    public LightRemindLog(ILiveRoomProvider liveRoomProvider) {
        mDLLogger = liveRoomProvider.getDLLogger();
        mDataStorage = liveRoomProvider.getDataStorage();
    }

    /**
     * Sno codes follow one pattern: X.1 when a dialog shows, X.1.1 for its open or confirm action
     * and X.1.2 for deny. X is 100 for this permission dialog, 101 for mic, 102 for camera, 103
     * for focus, 104 for situation and 105 for image. Shows also go through log2SnoClick.
     */
    public void onShowPermissionDlg(String interactionId) {
        StableLogHashMap map = new StableLogHashMap("interact");
        map.addSno("100.1").addStable("1").addInteractionId(interactionId);
        putExtras(map);
        mDLLogger.log2SnoClick(EVENT_ID, map.getData());
    }

    public void onClickPermissionDlgOpen(String interactionId) {
        StableLogHashMap map = new StableLogHashMap("interact");
        map.addSno("100.1.1").addStable("1").addInteractionId(interactionId);
        putExtras(map);
        mDLLogger.log2SnoClick(EVENT_ID, map.getData());
    }

    public void onClickPermissionDlgDeny(String interactionId) {
        StableLogHashMap map = new StableLogHashMap("interact");
        map.addSno("100.1.2").addStable("1").addInteractionId(interactionId);
        putExtras(map);
        mDLLogger.log2SnoClick(EVENT_ID, map.getData());
    }

    /**
     * The int type is turned into its decimal string by concatenation with "", e.g. type 2 is
     * stored as "2". The three permission-dialog methods above carry no type.
     */
    public void onShowCameraDlg(String interactionId, int type) {
        StableLogHashMap map = new StableLogHashMap("interact");
        map.addSno("102.1").addStable("1").addInteractionId(interactionId);
        map.put("type", "" + type);
        putExtras(map);
        mDLLogger.log2SnoClick(EVENT_ID, map.getData());
    }

    public void onClickCameraDlgOpen(String interactionId, int type) {
        StableLogHashMap map = new StableLogHashMap("interact");
        map.addSno("102.1.1").addStable("1").addInteractionId(interactionId);
        map.put("type", "" + type);
        putExtras(map);
        mDLLogger.log2SnoClick(EVENT_ID, map.getData());
    }

    public void onClickCameraDlgDeny(String interactionId, int type) {
        StableLogHashMap map = new StableLogHashMap("interact");
        map.addSno("102.1.2").addStable("1").addInteractionId(interactionId);
        map.put("type", "" + type);
        putExtras(map);
        mDLLogger.log2SnoClick(EVENT_ID, map.getData());
    }

    public void onShowMicDlg(String interactionId, int type) {
        StableLogHashMap map = new StableLogHashMap("interact");
        map.addSno("101.1").addStable("1").addInteractionId(interactionId);
        map.put("type", "" + type);
        putExtras(map);
        mDLLogger.log2SnoClick(EVENT_ID, map.getData());
    }

    public void onClickMicDlgOpen(String interactionId, int type) {
        StableLogHashMap map = new StableLogHashMap("interact");
        map.addSno("101.1.1").addStable("1").addInteractionId(interactionId);
        map.put("type", "" + type);
        putExtras(map);
        mDLLogger.log2SnoClick(EVENT_ID, map.getData());
    }

    public void onClickMicDlgDeny(String interactionId, int type) {
        StableLogHashMap map = new StableLogHashMap("interact");
        map.addSno("101.1.2").addStable("1").addInteractionId(interactionId);
        map.put("type", "" + type);
        putExtras(map);
        mDLLogger.log2SnoClick(EVENT_ID, map.getData());
    }

    public void onShowFocusRemind(String interactionId, int type) {
        StableLogHashMap map = new StableLogHashMap("interact");
        map.addSno("103.1").addStable("1").addInteractionId(interactionId);
        map.put("type", "" + type);
        putExtras(map);
        mDLLogger.log2SnoClick(EVENT_ID, map.getData());
    }

    /**
     * Focus, situation and image reminders log only a show and a single confirm at .1.1, with no
     * deny code.
     */
    public void onConformFocusRemind(String interactionId, int type) {
        StableLogHashMap map = new StableLogHashMap("interact");
        map.addSno("103.1.1").addStable("1").addInteractionId(interactionId);
        map.put("type", "" + type);
        putExtras(map);
        mDLLogger.log2SnoClick(EVENT_ID, map.getData());
    }

    public void onShowSituationRemind(String interactionId, int type) {
        StableLogHashMap map = new StableLogHashMap("interact");
        map.addSno("104.1").addStable("1").addInteractionId(interactionId);
        map.put("type", "" + type);
        putExtras(map);
        mDLLogger.log2SnoClick(EVENT_ID, map.getData());
    }

    public void onConformSituationRemind(String interactionId, int type) {
        StableLogHashMap map = new StableLogHashMap("interact");
        map.addSno("104.1.1").addStable("1").addInteractionId(interactionId);
        map.put("type", "" + type);
        putExtras(map);
        mDLLogger.log2SnoClick(EVENT_ID, map.getData());
    }

    public void onShowImageRemind(String interactionId, int type) {
        StableLogHashMap map = new StableLogHashMap("interact");
        map.addSno("105.1").addStable("1").addInteractionId(interactionId);
        map.put("type", "" + type);
        putExtras(map);
        mDLLogger.log2SnoClick(EVENT_ID, map.getData());
    }

    public void onConformImageRemind(String interactionId, int type) {
        StableLogHashMap map = new StableLogHashMap("interact");
        map.addSno("105.1.1").addStable("1").addInteractionId(interactionId);
        map.put("type", "" + type);
        putExtras(map);
        mDLLogger.log2SnoClick(EVENT_ID, map.getData());
    }

    /**
     * Called after the base fields are set, just before each log call, so every event carries the
     * same id and state fields.
     */
    private void putExtras(StableLogHashMap logHashMap) {
        LiveState liveState = LiveStateManager.get().getLiveState();
        logHashMap.put("planId", mDataStorage.getPlanInfo().getId());
        logHashMap.put("teaId", mDataStorage.getTeacherInfo().getId());
        logHashMap.put("stuId", mDataStorage.getUserInfo().getId());
        // videoMode is stored as the string form of the int from the live state.
        logHashMap.put("videoMode", "" + liveState.getVideoMode());
        // stuState starts at 1, becomes 2 when the student is in the link list and 3 when on
        // stage. The on-stage check runs second, so it wins; e.g. a student both in the list and
        // on stage is logged as 3.
        int stuState = 1;
        if (liveState.isInLinkList()) {
            stuState = 2;
        }
        if (liveState.isOnstageState()) {
            stuState = 3;
        }
        logHashMap.put("stuState", "" + stuState);
    }
}
