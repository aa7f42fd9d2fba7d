/*
 * Records live-class mark interactions under the MarkKeyPointsLive event type, using the same
 * event ids, stable value and 100.x step numbers as the replay logger. Each method fills a
 * StableLogHashMap and adds the image URL or content where the action has them. It then passes the
 * data to the LiveAndBackDebug resolved for the context, printing and swallowing any exception.
 * Unlike the replay logger, it has no events for the own-mark list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.log;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * 组件/模块：　帮我划重点-直播
 * 组件/模块功能：　数据埋点
 */
public class YwLiveMarkLog {

    /**
     * Only this type separates live records from replay ones, because the event ids match.
     */
    private static final String EVENT_TYPE = "MarkKeyPointsLive";
    /**
     * Key for the image URL sent with the importance, not-understood and save events.
     */
    private static final String KEY_IMAGE_URL = "imageUrl";

    /**
     * Looked up through ProxUtil on every call rather than cached.
     */
    private static LiveAndBackDebug getDebugInstance(Context context) {
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(context,
                LiveAndBackDebug.class);
        return liveAndBackDebug;
    }

    /**
     * 点击划重点按钮
     */
    public static void clickMarkButton(Context context) {
        String eventId = "start";
        StableLogHashMap logHashMap;
        try {
            logHashMap = new StableLogHashMap(eventId);
            // Carries only the stable fields: event id, stable 1, sno 100.1 and memory use.
            logHashMap.addStable("1").addSno("100.1").addUseMemMb();
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示划重点列表
     */
    public static void showMarkList(Context context) {
        String eventId = "show";
        StableLogHashMap logHashMap;
        try {
            logHashMap = new StableLogHashMap(eventId);
            logHashMap.addStable("1").addSno("100.2").addUseMemMb();
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击重难点
     */
    public static void clickMarkImportance(Context context, String imageUrl) {
        String eventId = "ClickDifficulties";
        StableLogHashMap logHashMap;
        try {
            logHashMap = new StableLogHashMap(eventId);
            logHashMap.addStable("1").addSno("100.3").addUseMemMb();
            // The image URL is added after the stable fields, so it travels in the same data map.
            logHashMap.put(KEY_IMAGE_URL, imageUrl);
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义划重点
     */
    public static void clickMarkCustomize(Context context) {
        String eventId = "ClickUserDefined";
        StableLogHashMap logHashMap;
        try {
            logHashMap = new StableLogHashMap(eventId);
            logHashMap.addStable("1").addSno("100.4").addUseMemMb();
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义划重点-保存
     */
    public static void clickMarkCustomizeSave(Context context, String content, String imageUrl) {
        String eventId = "ClickSave";
        StableLogHashMap logHashMap;
        try {
            logHashMap = new StableLogHashMap(eventId);
            logHashMap.addStable("1").addSno("100.5").addUseMemMb();
            // content and imageUrl go in as given, unchecked for null or length.
            logHashMap.put("content", content);
            logHashMap.put(KEY_IMAGE_URL, imageUrl);
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击不懂
     */
    public static void clickNotKnow(Context context, String imageUrl) {
        String eventId = "ClickDontKnow";
        StableLogHashMap logHashMap;
        try {
            logHashMap = new StableLogHashMap(eventId);
            // Uses sno 100.6, matching the replay logger's not-understood event.
            logHashMap.addStable("1").addSno("100.6").addUseMemMb();
            logHashMap.put(KEY_IMAGE_URL, imageUrl);
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
