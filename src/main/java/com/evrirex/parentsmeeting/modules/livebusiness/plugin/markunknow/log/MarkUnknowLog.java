/*
 * Sends a "mark as not understood" click log. mark packs the plan, student, play time, server time
 * and live type as strings into a StableLogHashMap tagged "mark_notUnderstand", adds the stable,
 * sno and memory fields, and passes the map's data to the injected ILiveLogger under EVENT_ID.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.markunknow.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.LogConfig;

/**
 * Description:标记不会打点
 */
public class MarkUnknowLog {
    public static String EVENT_ID = LogConfig.LIVE_BUSINESS_ENTITY_CLASS;
    private final ILiveLogger mDLLogger;

    public MarkUnknowLog(ILiveLogger logger) {
        mDLLogger = logger;
    }

    /**
     * An exception while building or sending the entry is printed and swallowed, so a logging
     * failure is not passed on to the caller.
     */
    public void mark(String testId,String enstuId,String redisTime,final long currentTime,int classType){
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("mark_notUnderstand");
            logHashMap.put("planId", testId);
            logHashMap.put("stuId", enstuId);
            logHashMap.put("playTime", redisTime);
            logHashMap.put("serverTime", String.valueOf(currentTime));
            logHashMap.put("liveType", String.valueOf(classType));
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
