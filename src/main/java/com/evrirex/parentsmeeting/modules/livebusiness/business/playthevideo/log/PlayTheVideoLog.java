/*
 * Records a like click as a log event. snoClick fills a StableLogHashMap named clicklike with the
 * interaction id, event type, student id, teacher id and item id, then hands its data to
 * LiveAndBackDebug.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.log;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.entity.PlayTheVideoEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class PlayTheVideoLog {

    private static final String SNO_EVENT_ID = "playthevideo";
    private static final String SNO_EVENT_TYPE = "playthevideo";

    public static void snoClick(Context context, LiveAndBackDebug liveAndBackDebug, String interactionID, PlayTheVideoEntity playTheVideoEntity) {
        StableLogHashMap stableLog = new StableLogHashMap("clicklike");
        stableLog.addSno("199").addStable("1").addInteractionId(interactionID);
        stableLog.put("eventtype", SNO_EVENT_TYPE);
        // The numeric student id is converted to a string before it is stored.
        stableLog.put("stuID", String.valueOf(playTheVideoEntity.getStuId()));
        stableLog.put("teacherID", playTheVideoEntity.getTeacherId());
        stableLog.put("videoID", playTheVideoEntity.getItemId());
        // With no debug target the map is still built, but nothing is sent.
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, stableLog.getData());
        }
    }

    public static void sno2_0(LiveAndBackDebug liveAndBackDebug, String interactionID){

    }
}
