/*
 * Records the steps of a 1v1 speaking turn through an ILiveLogger. Each method builds a
 * StableLogHashMap named after its step, adds its own fixed sno value and a stable flag of "1",
 * and sends it under the event type the caller passes, normally EventType_1v6 or EventType_3v3.
 * start, submit and end are sent as clicks through log2SnoClick, while choose, praise and receive
 * are sent as page views through log2SnoPv. A null logger makes each method return at once, and
 * exceptions are printed, not thrown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * 1v6和3v3 1v1发言的Log日志
 */
public class GroupClass1v1Log {
    /**
     * These are public, static and not final, so any code can reassign them; callers pass them as
     * the EventType argument.
     */
    public static String EventType_1v6 = "1v6_1v1speech";
    public static String EventType_3v3 = "3v3_1v1speech";

    public static void start(ILiveLogger mDLLogger, String EventType) {
        if (mDLLogger == null) {
            return;
        }
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("107.3").addStable("1");
            mDLLogger.log2SnoClick(EventType, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void choose(ILiveLogger mDLLogger, String EventType) {
        if (mDLLogger == null) {
            return;
        }
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("choose");
            logHashMap.addSno("107.4").addStable("1");
            mDLLogger.log2SnoPv(EventType, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void submit(ILiveLogger mDLLogger, String EventType, String ex) {
        if (mDLLogger == null) {
            return;
        }
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            // submit is the only step that carries an extra payload, added through addEx.
            logHashMap.addSno("107.5").addStable("1").addEx(ex);
            mDLLogger.log2SnoClick(EventType, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 发言结束
     */
    public static void end(ILiveLogger mDLLogger, String EventType) {
        if (mDLLogger == null) {
            return;
        }
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("end");
            logHashMap.addSno("107.6").addStable("1");
            mDLLogger.log2SnoClick(EventType, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void praise(ILiveLogger mDLLogger, String EventType) {
        if (mDLLogger == null) {
            return;
        }
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("praise");
            logHashMap.addSno("107.7").addStable("1");
            mDLLogger.log2SnoPv(EventType, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void receive(ILiveLogger mDLLogger, String EventType) {
        if (mDLLogger == null) {
            return;
        }
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("receive");
            logHashMap.addSno("107.8").addStable("1");
            mDLLogger.log2SnoPv(EventType, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
