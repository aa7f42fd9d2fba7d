/*
 * Records user actions on the mark (打点) feature as click logs. Each public method builds a
 * StableLogHashMap keyed by an event name, chains the same addStable, addSno and addUseMemMb calls
 * on it, adds any method-specific fields, and sends its data under EVENT_ID through the injected
 * ILiveLogger. Every method catches and prints its own exceptions, so a logging failure never
 * reaches the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.LogConfig;

public class LiveMarkLog {
    /**
     * Logger supplied by the caller; every event method sends through it.
     */
    private final ILiveLogger mDLLogger;
    /**
     * Shared event id for all events sent here; it is a mutable static, so reassigning it changes
     * the id for every instance.
     */
    public static String EVENT_ID = LogConfig.LIVE_BUSINESS_ENTITY_CLASS;

    public LiveMarkLog(ILiveLogger dlLogger) {
        mDLLogger = dlLogger;
    }

    public void mark() {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("mark");
            // addStable("2") and addSno("199") are used here and in most methods; closeMarkerList,
            // chooseMarker and deleteMarker pass "1.1" to addSno instead.
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates with an empty reportLink, so it produces the same "mark_notUnderstand" event as
     * markUnknow rather than the plain "mark" event of the no-argument overload.
     */
    public void mark(String planId, String stuId, String playTime, long serverTime, int liveType) {
        markUnknow(planId, stuId, playTime, serverTime, liveType, "");
    }

    public void markUnknow(String planId, String stuId, String playTime, long serverTime, int liveType, String reportLink) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("mark_notUnderstand");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            logHashMap.put("planId", planId);
            logHashMap.put("stuId", stuId);
            logHashMap.put("playTime", playTime);
            // Numbers are converted with String.valueOf because every value put into the map is a
            // String; serverTime 1500 is stored as "1500".
            logHashMap.put("serverTime", String.valueOf(serverTime));
            logHashMap.put("liveType", String.valueOf(liveType));
            // Stored even when empty, as it is when called through the five-argument mark.
            logHashMap.put("reportLink", reportLink);
            mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void marklist() {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("marklist");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 关闭打点列表
     */
    public void closeMarkerList() {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("closeMarkerList");
            logHashMap.addStable("2").addSno("1.1").addUseMemMb();
            mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 学生打过的点查询
     */
    public void studentmark() {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("studentmark");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 老师打得点查询
     */
    public void teachermark() {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("teachermark");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 选择哪一个点
     */
    public void chooseMarker(String markerid,String markertime, String markernumber,String markertype) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("chooseMarker");
            logHashMap.addStable("2").addSno("1.1").addUseMemMb();
            // The list view passes the mark's video time as markerid, its formatted time offset as
            // markertime and a 1-based position as markernumber.
            logHashMap.put("markerid",markerid);
            logHashMap.put("markertime",markertime);
            logHashMap.put("markernumber",markernumber);
            logHashMap.put("markertype",markertype);
            mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 删除打过的点
     */
    public void deleteMarker(String markerid,String markertime, String markernumber) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("deleteMarker");
            logHashMap.addStable("2").addSno("1.1").addUseMemMb();
            logHashMap.put("markerid",markerid);
            logHashMap.put("markertime",markertime);
            logHashMap.put("markernumber",markernumber);
            mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void teachermarkswitch(boolean value) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("teachermarkswitch");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            // Maps the flag to a direction word: true logs "forward", false logs "back".
            logHashMap.put("value",value?"forward":"back");
            mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
