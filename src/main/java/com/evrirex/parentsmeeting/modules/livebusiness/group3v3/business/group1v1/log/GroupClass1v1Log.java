/*
 * Static helpers that each send one analytics event through a LiveAndBackDebug looked up from the
 * context by ProxUtil. Every method builds a StableLogHashMap named after its event, tags it with
 * its own sno code and stable "1", and hands the data to the debug instance under the event type
 * the caller passes. start, submit and end send with umsAgentDebugInter, while choose, praise and
 * receive send with umsAgentDebugPv. When no debug instance is found the event is dropped, and any
 * exception is caught and printed, so logging does not propagate failures to its callers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.log;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class GroupClass1v1Log {
    /**
     * Event type keys that callers choose between; Group1v1BasePager picks EventType_1v6 when
     * BusinessLiveUtil.is1v6Class is true for the live info, otherwise EventType_3v3.
     */
    public static String EventType_3v3 = GroupClassConfig.LIVE_BUSINESS_3V3_GROUP_1v1;
    public static String EventType_1v6 = GroupClassConfig.LIVE_BUSINESS_1V6_GROUP_1v1;

    /**
     * umsAgent
     */
    public static LiveAndBackDebug getDebugInstance(Context context) {
        // May return null when nothing is registered for this context, which is why every logging
        // method checks the result before use.
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    /**
     * 加载时
     */
    public static void start(Context context, String EventType) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableHashMap = new StableLogHashMap("start");
                stableHashMap.addSno("107.3").addStable("1");
                // Sent as an interaction event, unlike choose, praise and receive, which use the
                // page-view call.
                liveAndBackDebug.umsAgentDebugInter(EventType, stableHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 选择
     */
    public static void choose(Context context, String EventType) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableHashMap = new StableLogHashMap("choose");
                stableHashMap.addSno("107.4").addStable("1");
                liveAndBackDebug.umsAgentDebugPv(EventType, stableHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 说话
     */
    public static void submit(Context context, String EventType, String actionType) {
        try {

            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableHashMap = new StableLogHashMap("submit");
                // Only this event carries extra data: actionType is attached through addEx
                // alongside the same sno and stable fields the others use.
                stableHashMap.addSno("107.5").addStable("1").addEx(actionType);
                liveAndBackDebug.umsAgentDebugInter(EventType, stableHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 结束
     */
    public static void end(Context context, String EventType) {
        try {

            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableHashMap = new StableLogHashMap("end");
                stableHashMap.addSno("107.6").addStable("1");
                liveAndBackDebug.umsAgentDebugInter(EventType, stableHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 点赞
     */
    public static void praise(Context context, String EventType) {
        try {

            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableHashMap = new StableLogHashMap("praise");
                stableHashMap.addSno("107.7").addStable("1");
                liveAndBackDebug.umsAgentDebugPv(EventType, stableHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 领取奖励
     */
    public static void receive(Context context, String EventType) {
        try {

            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableHashMap = new StableLogHashMap("receive");
                stableHashMap.addSno("107.8").addStable("1");
                liveAndBackDebug.umsAgentDebugPv(EventType, stableHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
