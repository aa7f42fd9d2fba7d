/*
 * Static analytics helper for reminders: chatClick looks up the LiveAndBackDebug service for a
 * context and, when one exists, sends a "receivedclick" entry carrying the reminder type under
 * mEventType.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.remind;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class RemindLog {
    /**
     * Public and not final, so a reassignment changes the event type of every later chatClick.
     */
    public static String mEventType = BusinessLogConfig.LIVE_BUSINESS_RECEIVED_CHAT;//日志事件类型

    /**
     * 获取 上课/回放 日志
     */
    public static LiveAndBackDebug getDebugInstance(Context mContext) {
        return ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }

    /**
     * 点击提醒
     */
    public static void chatClick(Context mContext, String chatType) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(mContext);
            // Without a debug service for this context the click is not logged. Any exception is
            // printed and swallowed.
            if (liveAndBackDebug != null) {
                // 日志结构层级
                StableLogHashMap logHashMap = new StableLogHashMap("receivedclick");
                // 模块序号
                logHashMap.addSno("1.1").addStable("1");
                logHashMap.put("chatType", chatType);// 提醒类型
                liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
