/*
 * Reports speech-gesture analytics events for a live room as page views or clicks. Each method
 * builds a StableLogHashMap with a label, sno code, stable flag "1" and interaction id. All
 * methods read the shared static event_type, so setEventType switches the event type for every
 * later call from any caller in the process.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.log;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class SpeechGestureLog {

    /**
     * Mutable and static: the value set last through setEventType applies to all five methods
     * until it is set again.
     */
    private static String event_type = "1v6_Group_Speech_Gesture";

    /**
     * 设置埋点事件类型
     **/
    public static void setEventType(String type) {
        event_type = type;
    }

    // 进入页面
    public static void sno_106_1(ILiveRoomProvider iLiveRoomProvider, String interactionid) {
        // Only a null provider is skipped; getDLLogger is assumed to return a logger.
        if (iLiveRoomProvider != null) {
            StableLogHashMap sb = new StableLogHashMap("show");
            sb.addSno("106.1").addStable("1");
            sb.put("interactionid", interactionid);
            iLiveRoomProvider.getDLLogger().log2SnoPv(event_type, sb.getData());
        }
    }

    // 展示
    public static void sno_106_2(ILiveRoomProvider iLiveRoomProvider, String interactionid) {
        if (iLiveRoomProvider != null) {
            // Uses the same "show" label as sno_106_1, so the two events are told apart only by
            // their sno code.
            StableLogHashMap sb = new StableLogHashMap("show");
            sb.addSno("106.2").addStable("1");
            sb.put("interactionid", interactionid);
            iLiveRoomProvider.getDLLogger().log2SnoPv(event_type, sb.getData());
        }
    }

    // 提交
    public static void sno_106_3(ILiveRoomProvider iLiveRoomProvider, String interactionid, int type) {
        if (iLiveRoomProvider != null) {
            StableLogHashMap sb = new StableLogHashMap("submit");
            // The type is appended after a fixed "1." prefix, so type 2 is logged as succeed_type
            // "1.2".
            sb.put("succeed_type", "1." + type);
            sb.addExY();
            sb.addSno("106.3").addStable("1");
            sb.put("interactionid", interactionid);
            iLiveRoomProvider.getDLLogger().log2SnoClick(event_type, sb.getData());
        }
    }

    // 提交失败
    public static void sno_106_4(ILiveRoomProvider iLiveRoomProvider, String interactionid) {
        if (iLiveRoomProvider != null) {
            StableLogHashMap sb = new StableLogHashMap("fail");
            sb.addSno("106.4").addStable("1");
            sb.put("interactionid", interactionid);
            iLiveRoomProvider.getDLLogger().log2SnoPv(event_type, sb.getData());
        }
    }

    // 点击提交
    public static void sno_106_5(ILiveRoomProvider iLiveRoomProvider, String interactionid) {
        if (iLiveRoomProvider != null) {
            StableLogHashMap sb = new StableLogHashMap("click");
            sb.addSno("106.5").addStable("1");
            sb.put("interactionid", interactionid);
            iLiveRoomProvider.getDLLogger().log2SnoClick(event_type, sb.getData());
        }
    }

}
