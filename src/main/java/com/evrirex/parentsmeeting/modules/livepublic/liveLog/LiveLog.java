/*
 * Turns a live log entity into JSON and writes it through UnifyLog as a live APM entry. defaultLog
 * builds an entity that carries only the live id from LiveLogBill's shared state, and also calls
 * ApmBill.GetNetIp with the stored URL.
 */
package com.evrirex.parentsmeeting.modules.livepublic.liveLog;

import com.evrirex.common.logerhelper.matrix.ApmBill;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.unifylog.UnifyLog;

public class LiveLog {



    public static void log(LiveLogEntity log) {
        UnifyLog.writeLiveAPMLog(JsonUtil.toJson(log), false);
    }

    public static void defaultLog() {
        LiveLogEntity entity = new LiveLogEntity();

        if (LiveLogBill.priData != null) {
            PriData priData = new PriData();
            priData.liveId = LiveLogBill.priData.liveId;
            entity.pridata = priData;
        }
        // The return value of this call is not used.
        ApmBill.GetNetIp(LiveLogBill.url);
        LiveLog.log(entity);
    }
}
