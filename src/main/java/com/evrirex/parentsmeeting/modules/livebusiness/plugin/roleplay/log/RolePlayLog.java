/*
 * Sends the submit log of a role play test: it counts the messages whose status is 3 or more as
 * read and logs that count with the test id as sno 6 under the role play event type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.log;

import android.content.Context;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.RoleplayAssessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;

/**
 * Logs of the role play's submission.
 */
public class RolePlayLog {

    /** The submission of a test (sno 6): its id and how many of its lines were read. */
    public static void sno6(DLLogger dlLogger, RolePlayerEntity entity, Context context) {
        // Nothing is logged without a logger or an entity.
        if (dlLogger == null || entity == null) {
            return;
        }
        int read = 0;
        for (RolePlayerEntity.RolePlayerMessage message : entity.getLstRolePlayerMessage()) {
            // Example: messages with statuses 4, 3, 2 and 0 give a readcount of 2.
            if (message.getMsgStatus() >= 3) {
                read++;
            }
        }
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addInteractionId(entity.getTestId());
        logHashMap.addSno("6");
        logHashMap.put("readcount", String.valueOf(read));
        dlLogger.log2SnoClick(RoleplayAssessLog.EVENTTYPE, logHashMap.getData());
    }
}
