/*
 * Records the stages of a one-to-one mic connection (invite, dialog shown, cancel, confirm,
 * success, failure, timeout, end) as analytics events through LiveAndBackDebug. Every public
 * method builds a fresh "interact" StableLogHashMap and tags it with its own sno and the given
 * interaction id. It then calls addExtra, which adds the fixed ids and a snapshot of the student's
 * current voice and camera state read from the shared VideoManyPeopleStateController, and sends
 * the map under one event id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 一对一连麦的统计
 */
public class PrivateCallLog {
    /**
     * One event id is shared by all eight logging methods, so the sno value is the only thing that
     * tells the stages apart in the collected data.
     */
    private static final String EVENT_ID = "qzb_singlemic_connect";
    private LiveAndBackDebug liveAndBackDebug;
    private String liveId;
    private String stuId;
    private String teaId;
    /**
     * Not cached state: the controller is queried on every log call, so each event carries the mic
     * and camera state at the moment it was sent.
     */
    private VideoManyPeopleStateController stateController;

    /**
     * None of the arguments are checked for null; a null liveAndBackDebug or stateController makes
     * every logging method throw NullPointerException at the send or addExtra step.
     */
    public PrivateCallLog(LiveAndBackDebug liveAndBackDebug, String liveId, String stuId, String teaId, VideoManyPeopleStateController stateController) {
        this.liveAndBackDebug = liveAndBackDebug;
        this.liveId = liveId;
        this.teaId = teaId;
        this.stuId = stuId;
        this.stateController = stateController;
    }

    public void invite(String interationId) {
        StableLogHashMap currentMicPH = new StableLogHashMap("interact");
        // The sno values form a hierarchy across the methods: 100.1 invite, 100.2 dialog shown
        // with 100.2.1 cancel and 100.2.2 confirm beneath it, then 100.3 success, 100.4 failure,
        // 100.5 timeout and 100.6 end.
        currentMicPH.addSno("100.1").addStable("1").addInteractionId(interationId);
        // addExtra must run before the send so the ids and state fields are in the map when it is
        // handed to umsAgentDebugInter.
        addExtra(currentMicPH);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, currentMicPH);
    }

    public void showDialog(String interationId) {
        StableLogHashMap currentMicPH = new StableLogHashMap("interact");
        currentMicPH.addSno("100.2").addStable("1").addInteractionId(interationId);
        addExtra(currentMicPH);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, currentMicPH);
    }

    public void clickCancel(String interationId) {
        StableLogHashMap currentMicPH = new StableLogHashMap("interact");
        currentMicPH.addSno("100.2.1").addStable("1").addInteractionId(interationId);
        addExtra(currentMicPH);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, currentMicPH);
    }

    /**
     * 参加连麦
     */
    public void clickConform(String interationId) {
        StableLogHashMap currentMicPH = new StableLogHashMap("interact");
        currentMicPH.addSno("100.2.2").addStable("1").addInteractionId(interationId);
        addExtra(currentMicPH);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, currentMicPH);
    }

    public void connectSuccess(String interationId) {
        StableLogHashMap currentMicPH = new StableLogHashMap("interact");
        currentMicPH.addSno("100.3").addStable("1").addInteractionId(interationId);
        addExtra(currentMicPH);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, currentMicPH);
    }

    /**
     * 连麦请求失败，无法连麦
     */
    public void connectFail(String interationId) {
        StableLogHashMap currentMicPH = new StableLogHashMap("interact");
        currentMicPH.addSno("100.4").addStable("1").addInteractionId(interationId);
        addExtra(currentMicPH);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, currentMicPH);
    }

    public void connectTimeout(String interationId) {
        StableLogHashMap currentMicPH = new StableLogHashMap("interact");
        currentMicPH.addSno("100.5").addStable("1").addInteractionId(interationId);
        addExtra(currentMicPH);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, currentMicPH);
    }

    public void connectEnd(String interationId) {
        StableLogHashMap currentMicPH = new StableLogHashMap("interact");
        currentMicPH.addSno("100.6").addStable("1").addInteractionId(interationId);
        addExtra(currentMicPH);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, currentMicPH);
    }


    /**
     * Adds planId, stuId, teaId, the video mode as a string, and two derived state codes,
     * voiceState and cameraState; it is shared by every stage method so all stages carry the same
     * context fields.
     */
    private void addExtra(StableLogHashMap currentMicPH) {
        currentMicPH.put("planId", liveId);
        currentMicPH.put("stuId", stuId);
        currentMicPH.put("teaId", teaId);
        currentMicPH.put("videoMode", String.valueOf(stateController.getVideoMode()));
        boolean myPermission = stateController.getMyPermission();
        //语音
        boolean myVoiceState = stateController.getMyVoiceState();
        boolean allMuteState = stateController.isAllMuteState();
        boolean singleMeMuteState = stateController.isSingleMeMuteState();
        // Without permission the code is "0". With permission, an all-mute or single-user mute
        // gives "3" and overrides the student's own setting; otherwise it is "1" for voice on and
        // "2" for off. Example: permission true, allMute false, singleMeMute true and myVoiceState
        // true gives "3".
        String voiceState;
        if (myPermission) {
            if (allMuteState || singleMeMuteState) {
                voiceState = "3";
            } else {
                if (myVoiceState) {
                    voiceState = "1";
                } else {
                    voiceState = "2";
                }
            }
        } else {
            voiceState = "0";
        }
        currentMicPH.put("voiceState", voiceState);

        boolean myCameraState = stateController.getMyCameraState();
        String cameraState;
        // Same permission gate as voiceState but with no mute override: "0" without permission,
        // otherwise "1" when the camera is on and "2" when it is off.
        if (myPermission) {
            if (myCameraState) {
                cameraState = "1";
            } else {
                cameraState = "2";
            }
        } else {
            cameraState = "0";
        }
        currentMicPH.put("cameraState", cameraState);

    }
}
