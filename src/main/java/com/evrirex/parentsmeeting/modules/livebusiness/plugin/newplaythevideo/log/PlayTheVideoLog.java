/*
 * Builds and sends the tracking log for a click on the like button. snoClick fills a
 * StableLogHashMap named "clicklike" with the sno, the stable flag, the interaction id, the event
 * type and the student, teacher and video ids. It then passes the map's data to the logger under
 * the "playthevideo" event id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.entity.PlayTheVideoEntity;

public class PlayTheVideoLog {
    private static final String SNO_EVENT_ID = "playthevideo";
    private static final String SNO_EVENT_TYPE = "playthevideo";

    public static void snoClick(ILiveLogger liveLogger, String interactionId, PlayTheVideoEntity dto) {
        StableLogHashMap clickLikeBtn = new StableLogHashMap("clicklike");
        clickLikeBtn.addSno("199").addStable("1").addInteractionId(interactionId);
        clickLikeBtn.put("eventtype", SNO_EVENT_TYPE);
        clickLikeBtn.put("stuID", String.valueOf(dto.getStuId()));
        clickLikeBtn.put("teacherID", dto.getTeacherId());
        clickLikeBtn.put("videoID",dto.getItemId());
        // dto is read before this check, so dto must not be null; only the logger may be null, and
        // then nothing is logged.
        if(liveLogger != null) {
            liveLogger.log2SnoClick(SNO_EVENT_ID, clickLikeBtn.getData());
        }
    }
    public static void sno2_0(ILiveLogger liveLogger, String interactionId) {

    }
}
