/*
 * Logs dialog impressions and button clicks for the paid study room's seat-waiting flow under one
 * event id. Callers pick the sno from the public constants and pass it in. Shows are sent through
 * umsAgentDebugPv and clicks through umsAgentDebugInter. Both kinds carry the interaction id and
 * the context added by putExtras.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 付费自习室排麦
 *
 */
public class PayStudyRoomLog {

    /**
     * 事件 id
     */
    private static final String EVENT_ID = "ffzxs_waitseatmode";

    /**
     * Public so callers can pass these into onShowDialog and onClickButton; the sno argument is
     * not checked against this set, so any string is accepted.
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

    private static final String INTERACT = "interact";
    private static final String STABLE = "1";

    /**
     * These fields are assigned only in the constructor.
     */
    private VideoManyPeopleStateController mStateController;
    private LiveAndBackDebug mLiveAndBackDebug;
    private LiveGetInfo mGetInfo;


    public PayStudyRoomLog(VideoManyPeopleStateController stateController,
                           LiveAndBackDebug liveAndBackDebug, LiveGetInfo getInfo) {
        this.mStateController = stateController;
        this.mLiveAndBackDebug = liveAndBackDebug;
        this.mGetInfo = getInfo;
    }

    /**
     * 显示弹框
     *
     * @param interactionId
     */
    public void onShowDialog(String interactionId, String sno) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap(INTERACT);
        umsHashMap.addSno(sno).addStable(STABLE).addInteractionId(interactionId);
        putExtras(umsHashMap);
        // The show event goes through the Pv channel, while onClickButton builds the same payload
        // but sends it through Inter.
        mLiveAndBackDebug.umsAgentDebugPv(EVENT_ID, umsHashMap);
    }

    /**
     * 点击
     *
     * @param interactionId
     */
    public void onClickButton(String interactionId, String sno) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap umsHashMap = new StableLogHashMap(INTERACT);
        umsHashMap.addSno(sno).addStable(STABLE).addInteractionId(interactionId);
        putExtras(umsHashMap);
        // The click payload is identical to the show payload, so only the sending channel
        // separates them.
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, umsHashMap);
    }

    private void putExtras(StableLogHashMap umsHashMap) {
        // getInfo is dereferenced without a null check, so it must be non-null whenever the sink
        // is non-null.
        umsHashMap.put("planId", mGetInfo.getId());
        umsHashMap.put("teaId", mGetInfo.getTeacherId());
        umsHashMap.put("stuId", mGetInfo.getStuId());
        // A null state controller is tolerated and sends an empty videoMode string instead of
        // failing.
        umsHashMap.put("videoMode", mStateController != null ? "" + mStateController.getVideoMode() : "");
    }
}
