/*
 * Static helpers that each build a StableLogHashMap with a fixed event name and sno code, stable
 * "1", memory use and the interact id. Each then sends it through log2SnoClick under one shared
 * event type. Each call does nothing when the logger is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.wordinteract;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class WordInteractSnoLog {

    /**
     * Passed as the event type of every log2SnoClick call below.
     */
    public static String mEventType = "ywlive_Password Interaction";


    public static void snoStart(ILiveLogger dlLogger, String id) {
        if (dlLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("StudentReceiveStartMessage");
            logHashMap.addSno("101.1").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(id);
            dlLogger.log2SnoClick(mEventType, logHashMap.getData());

        }
    }

    public static void snoEnd(ILiveLogger dlLogger, String id) {
        if (dlLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("StudentReceiveEndMessage");
            logHashMap.addSno("101.3").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(id);
            dlLogger.log2SnoClick(mEventType, logHashMap.getData());

        }
    }

    public static void snoWordInputContent(ILiveLogger dlLogger, String id, int count, String content) {
        if (dlLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("InputPassword");
            logHashMap.addSno("101.2").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(id);
            // The input count is stored as a string, e.g. 3 becomes "3", next to the raw content.
            logHashMap.put("count", String.valueOf(count));
            logHashMap.put("content", content);
            dlLogger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }
}
