/*
 * Records user actions on the live-class marking feature as click logs, using the same action
 * names, stable value "1" and snos as the matching replay methods but with its own event type.
 * Each static method builds a new StableLogHashMap and adds an image URL or note text where it has
 * one. It then hands the map's data to the DLLogger and catches any Exception, so a logging
 * failure stays inside the method. No state is kept between calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * 直播标记
 */
public class LiveMarkLog {
    /**
     * The only event type here; it separates live logs from replay logs that share action names
     * and snos.
     */
    private static final String EVENT_TYPE = "MarkKeyPointsLive";//直播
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
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addStable("1").addSno("100.2").addUseMemMb();
            mLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击标记难度
     */
    public static void clickMarkImportance(final DLLogger mLogger, String imageUrl) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("ClickDifficulties");
            logHashMap.addStable("1").addSno("100.3").addUseMemMb();
            // The image URL is added after the stable fields, so the click log carries the image
            // it refers to.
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
            // The note text is logged untrimmed, exactly as the caller passes it, alongside the
            // image URL.
            logHashMap.put("content", inputText);
            logHashMap.put(KEY_IMAGE_URL, imageUrl);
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
            // ClickDontKnow uses sno 100.6, the same value the replay logger uses for this action.
            logHashMap.addStable("1").addSno("100.6").addUseMemMb();
            logHashMap.put(KEY_IMAGE_URL, imageUrl);
            mLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
