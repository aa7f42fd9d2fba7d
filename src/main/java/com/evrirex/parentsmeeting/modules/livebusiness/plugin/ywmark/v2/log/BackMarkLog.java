/*
 * Records user actions on the replay marking feature as click logs. Each static method builds a
 * new StableLogHashMap named after the action, chains the stable value "1", a fixed sno and
 * addUseMemMb, adds any extra keys, and passes the map's data to the given DLLogger under an event
 * type. Every method except clickNextOne logs under EVENT_TYPE; clickNextOne uses EVENT_TYPE2.
 * Calls share no state beyond the constant keys, and an Exception raised while building or sending
 * is caught inside the method, so logging does not break the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * 回放标记
 */
public class BackMarkLog {
    /**
     * Event type for every method here except clickNextOne.
     */
    private static final String EVENT_TYPE = "MarkKeyPointsReplay";// 回放
    /**
     * Used only by clickNextOne.
     */
    private static final String EVENT_TYPE2 = "ywlive_TeacherReplayMark";// 老师上课回放标记
    /**
     * Key for the image URL, written by clickMarkImportance, clickMarkCustomizeSave and
     * clickNotKnow.
     */
    private static final String KEY_IMAGE_URL = "imageUrl";

    /**
     * 点击标记按钮
     */
    public static void clickMarkButton(final DLLogger mLogger) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addStable("1").addSno("100.1").addUseMemMb();
            mLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击展示标记界面
     */
    public static void showMarkList(final DLLogger mLogger) {
        try {
            // Unlike the other methods, the catch block here drops the exception without printing
            // it.
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addStable("1").addSno("100.2").addUseMemMb();
            mLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
        }
    }

    /**
     * 点击标记难度
     */
    public static void clickMarkImportance(final DLLogger mLogger, String imageUrl) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("ClickDifficulties");
            logHashMap.addStable("1").addSno("100.3").addUseMemMb();
            // The image the difficulty was chosen for is added after the stable fields, so the log
            // carries which picture the click refers to.
            logHashMap.put(KEY_IMAGE_URL, imageUrl);
            mLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击自定义笔记
     */
    public static void clickMarkCustomize(final DLLogger mLogger) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("ClickUserDefined");
            logHashMap.addStable("1").addSno("100.4").addUseMemMb();
            mLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击自定义笔记保存
     */
    public static void clickMarkCustomizeSave(final DLLogger mLogger, String inputText, String imageUrl) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("ClickSave");
            logHashMap.addStable("1").addSno("100.5").addUseMemMb();
            // The note is logged exactly as passed in, untrimmed, together with the image URL.
            logHashMap.put("content", inputText);
            logHashMap.put(KEY_IMAGE_URL, imageUrl);
            mLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击列表项中“编辑”按钮
     */
    public static void clickItemMyMarkEdit(final DLLogger mLogger) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("EditLabel");
            // The sno values are fixed per action and do not follow method order: this one is
            // 100.8, while clickNotKnow below uses 100.6.
            logHashMap.addStable("1").addSno("100.8").addUseMemMb();
            mLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击列表界面“不会”按钮
     */
    public static void clickNotKnow(final DLLogger mLogger, String imageUrl) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("ClickDontKnow");
            logHashMap.addStable("1").addSno("100.6").addUseMemMb();
            logHashMap.put(KEY_IMAGE_URL, imageUrl);
            mLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击列表项的下一条按钮
     */
    public static void clickNextOne(final DLLogger mLogger) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("ClickNextOne");
            // This 101.x sno goes with the EVENT_TYPE2 event, not the 100.x series logged under
            // EVENT_TYPE.
            logHashMap.addStable("1").addSno("101.4").addUseMemMb();
            mLogger.log2SnoClick(EVENT_TYPE2, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
