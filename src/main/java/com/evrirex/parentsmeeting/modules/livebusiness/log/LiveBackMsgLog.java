/*
 * Reports the two replay clicks that switch between showing only the teacher and showing everyone.
 * Each click is sent under the event type "yw_Replay" through umsAgentDebugInter. Nothing is sent
 * unless liveAndBackDebug is non-null and isYW is true, and any exception while building or
 * sending is caught and printed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 直播->直播回放
 */

public class LiveBackMsgLog {
    private static final String EVENT_TYPE = "yw_Replay";
    private static final String LOG_TYPE_ONLY_TEACHER = "ClickOnlyTeacher";//点击只看老师
    private static final String LOG_TYPE_ALL = "ClickStopOnlyTeacher";//点击取消只看老师

    /**
     * 点击只看老师
     */
    public static void onlyTeacher(LiveAndBackDebug liveAndBackDebug, boolean isYW) {
        if (liveAndBackDebug != null && isYW) {
            try {
                StableLogHashMap liveRoom = new StableLogHashMap(LOG_TYPE_ONLY_TEACHER);
                // sno is "198" here, and the builder calls run in a different order from the
                // enter-room logs.
                liveRoom.addSno("198").addStable("2").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, liveRoom.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消只看老师
     */
    public static void all(LiveAndBackDebug liveAndBackDebug, boolean isYW) {
        // This uses the same guard and fields as onlyTeacher and differs only in the map name.
        if (liveAndBackDebug != null && isYW) {
            try {
                StableLogHashMap liveRoom = new StableLogHashMap(LOG_TYPE_ALL);
                liveRoom.addSno("198").addStable("2").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, liveRoom.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
