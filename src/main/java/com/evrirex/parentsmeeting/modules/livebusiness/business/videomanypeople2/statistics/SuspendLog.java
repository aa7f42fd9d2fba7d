/*
 * Logs the student resuming (sno 100.1) and pausing (sno 100.2) the live room as interact events
 * under one event id. When LiveGetInfo is present, the live, student and main teacher ids are
 * added to each event.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class SuspendLog {

    private static final String EVENT_ID = "qzb_leave";
    private final LiveAndBackDebug mLiveAndBackDebug;
    private final LiveGetInfo mGetInfo;

    public SuspendLog(LiveAndBackDebug liveAndBackDebug, LiveGetInfo getInfo) {
        mLiveAndBackDebug = liveAndBackDebug;
        mGetInfo = getInfo;
    }

    public void onResume() {
        // With no debug sink nothing is logged, so this class can be built with a null
        // LiveAndBackDebug.
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap mapResume = new StableLogHashMap("interact");
        mapResume.addSno("100.1").addStable("1");
        putExtras(mapResume);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, mapResume);
    }

    public void onPause() {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap mapPause = new StableLogHashMap("interact");
        mapPause.addSno("100.2").addStable("1");
        putExtras(mapPause);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, mapPause);
    }

    private void putExtras(StableLogHashMap pause) {
        // A missing LiveGetInfo does not cancel the event; it is still sent with only its sno and
        // stable fields.
        if (mGetInfo == null) {
            return;
        }
        pause.put("liveId", mGetInfo.getId());
        pause.put("stuId", mGetInfo.getStuId());
        pause.put("teaId", mGetInfo.getMainTeacherId());
    }
}
