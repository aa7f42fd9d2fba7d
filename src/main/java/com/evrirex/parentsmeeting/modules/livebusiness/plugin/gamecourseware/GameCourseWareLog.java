/*
 * Builds tracking records for the game-courseware interaction and sends each one through a
 * DLLogger under a single event id. Each static method creates a StableLogHashMap from an action
 * name and tags it with a sequence number, a stable flag of "1" and the interaction id. It then
 * adds its own fields and hands getData() to either log2SnoClick or log2SnoPv. The methods share
 * no state but EVENT_ID, so they can be called in any order. Numeric and boolean inputs are stored
 * as strings by concatenating them with "".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class GameCourseWareLog {

    /**
     * Every record built in this class is filed under this one event id, and the records are told
     * apart by their action name and sequence number.
     */
    private static final String EVENT_ID = "card-test";

    /**
     * 收到题版信令
     *
     * @param logger
     * @param iid
     */
    public static void sno100_1(DLLogger logger, String iid) {
        // Only this method tolerates a null logger, in which case it logs nothing; every other
        // method calls the logger directly, so callers must pass a non-null one.
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            // The add methods return the map, so the sequence number, stable flag and interaction
            // id can be chained onto one line.
            logHashMap.addSno("100.1").addStable("1").addInteractionId(iid);
            logHashMap.put("signalType", "topic");
            logHashMap.put("signalType", "topic");
            logger.log2SnoClick(EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * 展示题版
     *
     * @param logger
     */
    public static void sno100_2(DLLogger logger, String iid) {
        StableLogHashMap logHashMap = new StableLogHashMap("show").addInteractionId(iid);
        logHashMap.addSno("100.2").addStable("1");
        // The 100.2 to 100.4 records go out as page views through log2SnoPv, while 100.1 and every
        // 2.x record go out as clicks through log2SnoClick.
        logger.log2SnoPv(EVENT_ID, logHashMap.getData());
    }

    /**
     * 答题提交
     *
     * @param logger
     * @param reqTime
     * @param errMsg
     */
    public static void sno100_3(DLLogger logger, String ex, long reqTime, String errMsg, String iid) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3").addStable("1").addEx(ex).addInteractionId(iid);
        // A long becomes its decimal text this way, so a reqTime of 350 is stored as "350".
        logHashMap.put("reqTime", reqTime + "");
        logHashMap.put("errMsg", errMsg);
        logger.log2SnoPv(EVENT_ID, logHashMap.getData());
    }

    /**
     * 答题结果
     *
     * @param logger
     */
    public static void sno100_4(DLLogger logger, String iid) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive");
        logHashMap.addSno("100.4").addStable("1").addInteractionId(iid);
        logger.log2SnoPv(EVENT_ID, logHashMap.getData());
    }

    /**
     * 打开游戏课件
     *
     * @param logger
     * @param isLocal
     * @param errMsg
     */
    public static void sno2_1(DLLogger logger, String isLocal, String ex, String errMsg, String iid) {
        StableLogHashMap logHashMap = new StableLogHashMap("popup");
        logHashMap.addSno("2.1").addStable("1").addEx(ex).addInteractionId(iid);
        // isLocal is already a String and is stored unchanged, unlike the boolean isPreload in
        // sno2_3, which has to be converted.
        logHashMap.put("isLocal", isLocal);
        logHashMap.put("errMsg", errMsg);
        logger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * 开始加载游戏
     *
     * @param logger
     */
    public static void sno2_2(DLLogger logger, String templateId, String pageId, String pageIndex, String url, String iid) {
        StableLogHashMap logHashMap = new StableLogHashMap("loading");
        logHashMap.addSno("2.2").addStable("1").addInteractionId(iid);
        logHashMap.put("templateId", templateId);
        logHashMap.put("pageId", pageId);
        logHashMap.put("pageIndex", pageIndex);
        logHashMap.put("url", url);
        logger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * 加载游戏结束
     *
     * @param logger
     */
    public static void sno2_3(DLLogger logger, String templateId, String pageId, boolean isPreload, long loadTime, String errInfo, String pageIndex, String url, String ex, String iid) {
        StableLogHashMap logHashMap = new StableLogHashMap("loaded");
        logHashMap.addSno("2.3").addStable("1").addEx(ex).addInteractionId(iid);
        logHashMap.put("templateId", templateId);
        logHashMap.put("pageId", pageId);
        logHashMap.put("pageIndex", pageIndex);
        logHashMap.put("url", url);
        // Booleans become "true" or "false" through string concatenation.
        logHashMap.put("isPreload", isPreload + "");
        logHashMap.put("loadTime", loadTime + "");
        logHashMap.put("errInfo", errInfo);
        logger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

    /**
     * 游戏课件日志
     *
     * @param logger
     */
    public static void sno2_4(DLLogger logger, String templateId, String pageId, String pageIndex, String url, String data, String loadStatus, String iid) {
        // The data and loadStatus arguments are stored as given, alongside the same page fields
        // that sno2_2 and sno2_3 record.
        StableLogHashMap logHashMap = new StableLogHashMap("coursewarelog");
        logHashMap.addSno("2.4").addStable("1").addInteractionId(iid);
        logHashMap.put("templateId", templateId);
        logHashMap.put("pageId", pageId);
        logHashMap.put("pageIndex", pageIndex);
        logHashMap.put("url", url);
        logHashMap.put("data", data);
        logHashMap.put("loadStatus", loadStatus);
        logger.log2SnoClick(EVENT_ID, logHashMap.getData());
    }

}
