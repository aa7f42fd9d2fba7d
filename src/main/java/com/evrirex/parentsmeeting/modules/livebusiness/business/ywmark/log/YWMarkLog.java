/*
 * Sends analytics events for the mark list under the student_liveroom event type. Each method
 * builds a StableLogHashMap with its event id, the fixed stable and sno values and memory use, and
 * optionally adds markId and watch duration. It then passes the data to the LiveAndBackDebug found
 * for the context. Any exception is printed and swallowed, so logging never interrupts the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.log;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * 组件/模块：　帮我划重点
 * 组件/模块功能：　数据埋点
 */
public class YWMarkLog {

    private static final String EVENT_TYPE = "student_liveroom";

    /**
     * Looks up the LiveAndBackDebug instance for the context through ProxUtil on every call, with
     * nothing cached.
     */
    private static LiveAndBackDebug getDebugInstance(Context context) {
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(context,
                LiveAndBackDebug.class);
        return liveAndBackDebug;
    }

    /**
     * 展示划重点列表
     */
    public static void showMarkList(Context context) {
        String eventId = "knowledgesign_modular";
        StableLogHashMap logHashMap;
        try {
            logHashMap = new StableLogHashMap(eventId);
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击划重点列表中的卡片
     */
    public static void clickMarkItem(Context context, String markId) {
        String eventId = "knowledgesign_card";
        StableLogHashMap logHashMap;
        try {
            logHashMap = new StableLogHashMap(eventId);
            // markId is sent as given, with no check for null or empty.
            logHashMap.addStable("2").addSno("199").addUseMemMb()
                    .put("markId", markId)
            ;
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 学习次数增加
     */
    public static void studyCountIncrement(Context context, String markId) {
        String eventId = "knowledgesign_add";
        StableLogHashMap logHashMap;
        try {
            logHashMap = new StableLogHashMap(eventId);
            logHashMap.addStable("2").addSno("199").addUseMemMb()
                    .put("markId", markId)
            ;
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 卡片观看时长
     */
    public static void watchCountDuration(Context context, String markId, long watchDuration) {
        // Shares the knowledgesign_card event id with clickMarkItem. The extra watchDuration
        // field, sent as a decimal string, is what separates the two records.
        String eventId = "knowledgesign_card";
        StableLogHashMap logHashMap;
        try {
            logHashMap = new StableLogHashMap(eventId);
            logHashMap.addStable("2").addSno("199").addUseMemMb()
                    .put("markId", markId)
                    .put("watchDuration", String.valueOf(watchDuration))
            ;
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
