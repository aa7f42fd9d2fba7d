/*
 * Reports the stages of a one-to-one mic connection, from invite through the confirm dialog to
 * success, failure, timeout or normal end. Each stage method builds an interact-typed map with its
 * own sno and the interaction id. The snos run from 100.1 to 100.6, with 100.2.1 and 100.2.2 for
 * the dialog buttons. addExtra then appends the ids given at construction plus mic and camera
 * states read from LiveStateManager and StudentStateManager at that moment, and the map is sent as
 * a click.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;

public class PrivateCallLog {
    private static final String EVENT_ID = "qzb_singlemic_connect";
    private final DLLogger dlLogger;
    /**
     * Fixed for the object's life; liveId is reported under the key planId, not liveId.
     */
    private final String liveId;
    private final String stuId;
    private final String teaId;

    public PrivateCallLog(DLLogger dlLogger, String liveId, String stuId, String teaId) {
        this.dlLogger = dlLogger;
        this.liveId = liveId;
        this.stuId = stuId;
        this.teaId = teaId;
    }

    /**
     * 邀请时上报
     *
     * @param interactionId 互动Id
     */
    public void invite(String interactionId) {
        // Every stage method repeats this same shape, and only the sno differs.
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100.1").addStable("1").addInteractionId(interactionId);
        addExtra(logHashMap);
        dlLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * 展示弹框
     */
    public void showDialog(String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100.2").addStable("1").addInteractionId(interactionId);
        addExtra(logHashMap);
        dlLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * 点击[取消]
     */
    public void clickCancel(String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100.2.1").addStable("1").addInteractionId(interactionId);
        addExtra(logHashMap);
        dlLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * 点击[确认]
     */
    public void clickConform(String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100.2.2").addStable("1").addInteractionId(interactionId);
        addExtra(logHashMap);
        dlLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * 连麦成功时上报
     */
    public void connectSuccess(String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100.3").addStable("1").addInteractionId(interactionId);
        addExtra(logHashMap);
        dlLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * 连麦失败时上报
     */
    public void connectFail(String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100.4").addStable("1").addInteractionId(interactionId);
        addExtra(logHashMap);
        dlLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * 连麦超时时上报
     */
    public void connectTimeout(String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100.5").addStable("1").addInteractionId(interactionId);
        addExtra(logHashMap);
        dlLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * 连麦正常结束时上报
     */
    public void connectEnd(String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100.6").addStable("1").addInteractionId(interactionId);
        addExtra(logHashMap);
        dlLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    private void addExtra(StableLogHashMap logHashMap) {
        // The states are read fresh on each report, so they reflect the moment of the event.
        LiveState liveState = LiveStateManager.get().getLiveState();
        StudentState myState = StudentStateManager.get().getMyState();
        logHashMap.put("planId", liveId);
        logHashMap.put("stuId", stuId);
        logHashMap.put("teaId", teaId);
        logHashMap.put("videoMode", String.valueOf(liveState.getVideoMode()));
        boolean hasPermission = liveState.hasPermission();
        // A null own state counts as not muted, so with permission, no mutes and no StudentState
        // the report gives voiceState "1" and cameraState "1".
        boolean isMuteMic = myState != null && myState.isMuteMic();
        boolean isOpenMic = !isMuteMic;
        boolean isMuteAll = liveState.isMuteAll();
        boolean isMuteMe = liveState.isMuteMe();
        String voiceState;
        // The checks run in priority order. No permission gives "0" regardless of mutes. With
        // permission, a global or personal mute gives "3" even if the mic is open; otherwise an
        // open mic gives "1" and a muted mic gives "2". Example: permission granted, isMuteAll
        // false, isMuteMe true and mic open gives "3".
        if (!hasPermission) {
            voiceState = "0";
        } else if (isMuteAll || isMuteMe) {
            voiceState = "3";
        } else if (isOpenMic) {
            voiceState = "1";
        } else {
            voiceState = "2";
        }
        logHashMap.put("voiceState", voiceState);

        String cameraState;
        // The camera state uses only the permission and the student's own camera flag, so with
        // permission and the camera open it reports "1" even when isMuteAll or isMuteMe is true.
        boolean isMuteCamera = myState != null && myState.isMuteCamera();
        boolean isOpenCamera = !isMuteCamera;
        if (!hasPermission) {
            cameraState = "0";
        } else if (isOpenCamera) {
            cameraState = "1";
        } else {
            cameraState = "2";
        }
        logHashMap.put("cameraState", cameraState);
    }
}
