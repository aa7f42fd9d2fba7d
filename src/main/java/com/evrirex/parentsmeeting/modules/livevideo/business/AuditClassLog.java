/*
 * A shared instance holds the current live info and a LiveDebugBigClassIml logger, and sends
 * stable-log events about a parent watching a live class. setInfo must run first, because every
 * logging method returns silently until both the info and the logger exist. Each event carries an
 * sno, a stable tag, the IRC nickname and a fresh random nonce. All events go through
 * umsAgentDebugInter except those from snoPv, which uses umsAgentDebugPv. Exceptions are caught
 * and printed, so logging never fails the caller.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.core.LiveDebugBigClassIml;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.UUID;

public class AuditClassLog {
    private static AuditClassLog instance;
    private LiveGetInfo mGetInfo;
    private LiveDebugBigClassIml liveDebugBigClassIml;
    /**
     * These are public, non-final statics. inAttend, outAttend and hasPermission read mEventType
     * on every call, so a reassignment changes where their events go.
     */
    public static String mEventType = "live_parents_listen";
    public static String EVENT_TYPE_VERTICAL = "live_parents_listen_portrait";
    public static String AUDIT_SHARE_KEY = "audit_share_key";

    private AuditClassLog() {
    }

    /**
     * Creates the instance lazily on the first call and returns the same object afterwards.
     */
    public static AuditClassLog getInstance() {
        if (instance == null) {
            instance = new AuditClassLog();
        }
        return instance;
    }

    /**
     * Passing null data clears mGetInfo, which disables every logging method even though the
     * logger built earlier is kept.
     */
    public void setInfo(Context context, String liveType, LiveGetInfo data) {
        mGetInfo = data;
        if (mGetInfo == null) {
            return;
        }
        // courseId stays empty when the info has no student live info.
        String courseId = "";
        if (mGetInfo.getStudentLiveInfo() != null) {
            courseId = mGetInfo.getStudentLiveInfo().getCourseId();
        }
        // The application context is used, so the logger does not hold on to the calling activity.
        liveDebugBigClassIml = new LiveDebugBigClassIml(context.getApplicationContext(), 3, liveType, courseId, false);
        liveDebugBigClassIml.onGetInfo(mGetInfo, "1001829");
    }


    /*进入直播*/
    public void inAttend(boolean bigEye) {
        if (mGetInfo == null || liveDebugBigClassIml == null) {
            return;
        }

        try {
            // bigEye picks the event name, "inRanking" instead of "inAttend", and leaves out the
            // ex field.
            StableLogHashMap logHashMap = new StableLogHashMap(bigEye ? "inRanking" : "inAttend");
            logHashMap.addSno(bigEye ? "1.1" : "1.1").addStable("2");  //场景标识
            logHashMap.put("nickname", mGetInfo.getIrcNick());
            logHashMap.put("nonce", UUID.randomUUID().toString());
            if (!bigEye) {
                logHashMap.put("ex", "1");
                // ex ends as "1" only when the mode is "in-class" and as "2" for any other mode,
                // including null.
                String mode = getMode();
                if ("in-class".equals(mode)) {
                    logHashMap.put("ex", "1");
                } else {
                    logHashMap.put("ex", "2");
                }
            }
            liveDebugBigClassIml.umsAgentDebugInter(mEventType, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A map supplied by the caller is filled in place, so it gains the sno, stable, nickname and
     * nonce entries. A null map is replaced by an empty one.
     */
    public void snoInter(String eventSource, String sno, String tag, StableLogHashMap stableLogHashMap) {
        if (mGetInfo == null || liveDebugBigClassIml == null) {
            return;
        }
        try {
            if (stableLogHashMap == null) {
                stableLogHashMap = new StableLogHashMap();
            }
            stableLogHashMap.addSno(sno).addStable(tag);  //场景标识
            stableLogHashMap.put("nickname", mGetInfo.getIrcNick());//昵称
            stableLogHashMap.put("nonce", UUID.randomUUID().toString());
            liveDebugBigClassIml.umsAgentDebugInter(eventSource, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void snoPv(String eventSource, String sno, String tag, StableLogHashMap stableLogHashMap) {
        if (mGetInfo == null || liveDebugBigClassIml == null) {
            return;
        }
        try {
            if (stableLogHashMap == null) {
                stableLogHashMap = new StableLogHashMap();
            }
            stableLogHashMap.addSno(sno).addStable(tag);  //场景标识
            stableLogHashMap.put("nickname", mGetInfo.getIrcNick());//昵称
            stableLogHashMap.put("nonce", UUID.randomUUID().toString());
            liveDebugBigClassIml.umsAgentDebugPv(eventSource, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Falls back to "in-class" when there is no live info.
     */
    private String getMode() {
        if (mGetInfo != null) {
            return mGetInfo.getMode();
        }
        return "in-class";
    }


    /*退出直播*/
    public void outAttend(boolean bigEye, long time) {

        if (mGetInfo == null || liveDebugBigClassIml == null) {
            return;
        }
        try {
            StableLogHashMap logHashMap = new StableLogHashMap(bigEye ? "outRanking" : "outAttend");
            logHashMap.addSno(bigEye ? "1.2" : "1.2").addStable("2");  //场景标识
            // time is divided by 1000 with truncation, so 90500 is logged as "90".
            logHashMap.put("nickname", mGetInfo.getIrcNick()).put("time", String.valueOf(time / 1000));
            logHashMap.put("nonce", UUID.randomUUID().toString());
            liveDebugBigClassIml.umsAgentDebugInter(mEventType, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*是否有权限出镜*/
    public void hasPermission(boolean permission, boolean isDestroy) {
        if (mGetInfo == null || liveDebugBigClassIml == null) {
            return;
        }
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("childVideoPermission");
            logHashMap.addSno("199").addStable("2");  //场景标识
            // ext records the permission as "Y" or "N", and trigger records "leave" when isDestroy
            // is set, otherwise "enter".
            logHashMap.put("nickname", mGetInfo.getIrcNick()).put("ext", permission ? "Y" : "N");
            String trigger = isDestroy ? "leave" : "enter";
            logHashMap.put("trigger", trigger);
            logHashMap.put("nonce", UUID.randomUUID().toString());
            liveDebugBigClassIml.umsAgentDebugInter(mEventType, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
