/*
 * Records one click log entry. chatClick does nothing for a null logger; otherwise it builds a
 * receivedclick map with sno 1.1, stable flag 1 and the given chatType, and passes it to
 * log2SnoClick under mEventType. Any exception while logging is printed and swallowed, so the
 * caller is not interrupted.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.remind;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.BusinessLogConfig;

/**
 * 收到聊天消息的点击统计
 */
public class RemindLog {

    public static String mEventType = BusinessLogConfig.LIVE_BUSINESS_RECEIVED_CHAT;

    public static void chatClick(ILiveLogger liveLogger, String chatType) {
        if (liveLogger == null) {
            return;
        }
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("receivedclick");
            logHashMap.addSno("1.1").addStable("1");
            logHashMap.put("chatType", chatType);
            liveLogger.log2SnoClick(mEventType, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
