/*
 * Sends analytics for the virtual idol features: user guide steps, task completion and the AI
 * dialog. Each feature has one event id with a show variant (sno "100", sent via umsAgentDebugPv)
 * and a click variant (sno "101", sent via umsAgentDebugInter). All methods are static, take the
 * debug sink and LiveGetInfo on each call, and use putExtras to add the same live, teacher,
 * student, mode and class fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 虚拟偶像统计
 */
public class VirtualIdolLog {

    /**
     * 虚拟偶像新手引导展示
     */
    public static void onShowUserGuide(LiveAndBackDebug liveAndBackDebug, LiveGetInfo getInfo, int step, int videoMode) {
        // Only the debug sink is null-checked; getInfo is dereferenced in putExtras, so a null
        // LiveGetInfo throws NullPointerException.
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap mapShow = new StableLogHashMap("interact");
        mapShow.addSno("100").addStable("1");
        putExtras(mapShow, getInfo, videoMode);
        // The guide step is sent as its decimal string; for example, step 2 becomes "2".
        mapShow.put("type", step + "");
        // The show variant goes through umsAgentDebugPv, while the matching click below uses
        // umsAgentDebugInter with the same event id.
        liveAndBackDebug.umsAgentDebugPv("zbj_idol_xsyd", mapShow);
    }

    public static void onClickUserGuide(LiveAndBackDebug liveAndBackDebug, LiveGetInfo getInfo, int step, int action, int videoMode) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap mapShow = new StableLogHashMap("interact");
        mapShow.addSno("101").addStable("1");
        putExtras(mapShow, getInfo, videoMode);
        mapShow.put("type", step + "");
        // The click variant adds clicktype, the user's action on that step, next to the step type.
        mapShow.put("clicktype", action + "");
        liveAndBackDebug.umsAgentDebugInter("zbj_idol_xsyd", mapShow);
    }

    public static void onShowTaskFinish(LiveAndBackDebug liveAndBackDebug, LiveGetInfo getInfo, int videoMode) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap mapShow = new StableLogHashMap("interact");
        mapShow.addSno("100").addStable("1");
        putExtras(mapShow, getInfo, videoMode);
        liveAndBackDebug.umsAgentDebugPv("zbj_idol_yx35", mapShow);
    }

    public static void onClickTaskFinish(LiveAndBackDebug liveAndBackDebug, LiveGetInfo getInfo, int videoMode) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap mapShow = new StableLogHashMap("interact");
        mapShow.addSno("101").addStable("1");
        putExtras(mapShow, getInfo, videoMode);
        liveAndBackDebug.umsAgentDebugInter("zbj_idol_yx35", mapShow);
    }

    public static void onShowAIDlg(LiveAndBackDebug liveAndBackDebug, LiveGetInfo getInfo, int type, int videoMode) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap mapShow = new StableLogHashMap("interact");
        mapShow.addSno("100").addStable("1");
        putExtras(mapShow, getInfo, videoMode);
        mapShow.put("type", type + "");
        liveAndBackDebug.umsAgentDebugPv("zbj_idol_aicheck", mapShow);
    }

    public static void onClickAIDlg(LiveAndBackDebug liveAndBackDebug, LiveGetInfo getInfo, int type, int videoMode) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap mapShow = new StableLogHashMap("interact");
        mapShow.addSno("101").addStable("1");
        putExtras(mapShow, getInfo, videoMode);
        mapShow.put("type", type + "");
        liveAndBackDebug.umsAgentDebugInter("zbj_idol_aicheck", mapShow);
    }

    /**
     * Teacher id comes from getTeacherId here, not from getMainTeacherId as in SuspendLog. The
     * operation and class type values are stringified by concatenating them with an empty string.
     */
    private static void putExtras(StableLogHashMap show, LiveGetInfo getInfo, int videoMode) {
        show.put("liveId", getInfo.getId());
        show.put("teacherid", getInfo.getTeacherId());
        show.put("stuId", getInfo.getStuId());
        show.put("videoMode", videoMode + "");
        show.put("operation_department", getInfo.getOperation() + "");
        show.put("class_live_type", getInfo.getClassLiveType() + "");
    }

}
