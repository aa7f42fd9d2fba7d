/*
 * Process-wide singleton that routes audit state calls to the AuditStudentDriver that ProxUtil
 * provides for a given Context. Each method looks the driver up anew and does nothing, or returns
 * false, when none is provided, so callers need no null checks. Status messages can first be
 * filtered by the live pattern before they are forwarded.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * 旁听状态转换 助手
 */
public class AuditHelper {


    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once across threads.
     */
    private static class AuditHelperClassInstance {
        private static final AuditHelper instance = new AuditHelper();
    }

    private AuditHelper() {
    }

    public static AuditHelper getInstance() {
        return AuditHelperClassInstance.instance;
    }

    /**
     * 旁听状态通知，先检查是否有旁听房间
     */
    public void auditStatusChange(Context context, LiveGetInfo liveGetInfo, String msg) {
        auditStatusChange(context, true, liveGetInfo, msg);
    }

    /**
     * 旁听状态通知，checkMode 为 true 时先检查是否有旁听房间
     */
    public void auditStatusChange(Context context, boolean checkMode, LiveGetInfo liveGetInfo, String msg) {
        // With checkMode false the pattern check is skipped, and msg is forwarded whenever a
        // driver exists.
        if (checkMode && !hasAuditRoom(liveGetInfo)) {
            return;
        }
        AuditStudentDriver provide = ProxUtil.getProvide(context, AuditStudentDriver.class);
        if (provide == null) {
            return;
        }
        provide.sendMsg(msg);
    }

    private boolean hasAuditRoom(LiveGetInfo liveGetInfo) {
        if (liveGetInfo == null) {
            return false;
        }
        int pattern = liveGetInfo.getPattern();

        // Because && binds tighter than ||, the "in-training" and accompany checks apply only to
        // the 3v3 and 1v6 patterns. For example, pattern 13 or 6 qualifies in any mode, while a
        // 3v3 class qualifies only in "in-training" and only when it is not accompanied.
        boolean hasAuditRoom = pattern == 13
                || pattern == 25
                || LiveVideoConfig.isCommonPattern(pattern)
                || pattern == 6
                || (LiveVideoConfig.is3v3(pattern) || LiveVideoConfig.is1v6(pattern))
                && "in-training".equals(liveGetInfo.getMode()) && !isAccompany(liveGetInfo);
        return hasAuditRoom;
    }

    private boolean isAccompany(LiveGetInfo liveGetInfo) {
        boolean accompany;
        // Missing info or a missing live status counts as not accompanied.
        if (liveGetInfo != null && liveGetInfo.getLiveStatus() != null) {
            accompany = liveGetInfo.getLiveStatus().isAccompany();
        } else {
            accompany = false;
        }
        return accompany;
    }

    /**
     * 旁听状态
     *
     * @param context 上下文
     */
    public boolean getAuditStatus(Context context) {
        AuditStudentDriver provide = ProxUtil.getProvide(context, AuditStudentDriver.class);
        if (provide != null) {
            return provide.isAuditStatusStatus();
        }
        return false;
    }



    public void startChannelMediaRelay(Context context, String sourceToken) {
        AuditStudentDriver provide = ProxUtil.getProvide(context, AuditStudentDriver.class);
        if (provide != null) {
            provide.startChannelMediaRelay(sourceToken);
        }
    }

    public void stopChannelMediaRelay(Context context) {
        AuditStudentDriver provide = ProxUtil.getProvide(context, AuditStudentDriver.class);
        if (provide != null) {
            provide.stopChannelMediaRelay();
        }
    }
}
