/*
 * Converts a live log entity to JSON with JsonUtil and writes it through UnifyLog.writeLiveAPMLog,
 * passing false as the second argument.
 */
package com.evrirex.parentsmeeting.modules.livevideo.liveLog;

import com.google.gson.Gson;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.unifylog.UnifyLog;

public class LiveLog {

    public static long index;

    public static int tt=0;

    public Gson gson = new Gson();

    public static void log(LiveLogEntity log){
        UnifyLog.writeLiveAPMLog(JsonUtil.toJson(log),false);
    }


}
