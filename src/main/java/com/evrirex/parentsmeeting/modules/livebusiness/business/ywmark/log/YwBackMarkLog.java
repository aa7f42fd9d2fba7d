/*
 * Records replay-side mark interactions under the MarkKeyPointsReplay event type. Every method
 * follows one pattern: it fills a StableLogHashMap with the event id, stable value 1, a step
 * number in the 100.x series and memory use. It adds the image URL or content where the action has
 * them and hands the data to the context's LiveAndBackDebug. Exceptions from building or sending
 * are printed and swallowed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.log;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * 组件/模块：　帮我划重点-回放
 * 组件/模块功能：　数据埋点
 */
public class YwBackMarkLog {

    /**
     * Shared by every event here. YwLiveMarkLog sends the same event ids under its own type, so
     * this value is what tells replay records apart.
     */
    private static final String EVENT_TYPE = "MarkKeyPointsReplay";
    /**
     * Key for the image URL attached to the importance, not-understood and save events.
     */
    private static final String KEY_IMAGE_URL = "imageUrl";

    /**
     * Resolved afresh through ProxUtil on each call rather than held in a field.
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
            // The sno values run from 100.1 for the button through 100.8 for label editing and are
            // passed as strings.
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
            // Unlike clickMarkButton, showMarkList and clickMarkCustomize, this event carries the
            // image URL the user acted on.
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
     * 点击不懂
     */
    public static void clickNotKnow(Context context, String imageUrl) {
        String eventId = "ClickDontKnow";
        StableLogHashMap logHashMap;
        try {
            logHashMap = new StableLogHashMap(eventId);
            // Sends sno 100.6, the same value clickMyMark sends, so the event id and the imageUrl
            // field are what distinguish the two.
            logHashMap.addStable("1").addSno("100.6").addUseMemMb();
            logHashMap.put(KEY_IMAGE_URL, imageUrl);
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
            // content and imageUrl are put as given, with no null or length check.
            logHashMap.put("content", content);
            logHashMap.put(KEY_IMAGE_URL, imageUrl);
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 我的划重点-列表
     */
    public static void clickMyMark(Context context) {
        // Carries nothing beyond the stable fields, as do clickItemMyMark and clickItemMyMarkEdit.
        String eventId = "StartReview";
        StableLogHashMap logHashMap;
        try {
            logHashMap = new StableLogHashMap(eventId);
            logHashMap.addStable("1").addSno("100.6").addUseMemMb();
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 我的划重点-列表-点击
     */
    public static void clickItemMyMark(Context context) {
        String eventId = "ClickVideo";
        StableLogHashMap logHashMap;
        try {
            logHashMap = new StableLogHashMap(eventId);
            logHashMap.addStable("1").addSno("100.7").addUseMemMb();
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 我的划重点-列表-编辑
     */
    public static void clickItemMyMarkEdit(Context context) {
        String eventId = "EditLabel";
        StableLogHashMap logHashMap;
        try {
            logHashMap = new StableLogHashMap(eventId);
            logHashMap.addStable("1").addSno("100.8").addUseMemMb();
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
