/*
 * Static helpers that each package one question-flow action (publish, close, result prompt, class
 * PK page, forced close) into a PluginEventData and post it on the shared "question_control"
 * channel. Each method names its action with a fixed string and stores its arguments under fixed
 * keys, so listeners on that channel tell events apart by action name and read the same keys back.
 * The helpers keep no state and may be called in any order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class QuestionActionBridge {

    /**
     * Channel name shared by every event in this class; a listener has to subscribe to exactly
     * this string to receive any of them.
     */
    private static final String QUESTION_CONTROL = "question_control";

    // 开有奖题
    public static void questionPublishEvent(Class mClass, String ircTypeKey, String interactionId,
            boolean localInitTopic) {
        // Both publish overloads use the action "question_public", so one listener handles both
        // and must allow "roundNum" to be missing.
        PluginEventData event = PluginEventData.obtainData(mClass, "question_public");
        event.putString("ircTypeKey", ircTypeKey);
        event.putString("interactionId", interactionId);
        //是否为有奖回放的宝箱题
        event.putBoolean("local_init_topic", localInitTopic);
        PluginEventBus.onEvent(QUESTION_CONTROL, event);
    }

    // 开有奖题
    public static void questionPublishEvent(Class mClass, String ircTypeKey, String interactionId,
            int roundNum, boolean localInitTopic) {
        PluginEventData event = PluginEventData.obtainData(mClass, "question_public");
        event.putString("ircTypeKey", ircTypeKey);
        event.putString("interactionId", interactionId);
        //是否为有奖回放的宝箱题
        event.putBoolean("local_init_topic", localInitTopic);
        // Only this overload adds "roundNum"; otherwise the event matches the shorter overload key
        // for key.
        event.putInt("roundNum", roundNum);
        PluginEventBus.onEvent(QUESTION_CONTROL, event);
    }


    // 关有奖题
    public static void questionCloseEvent(Class mClass, String ircTypeKey, String
            interactionId, boolean isShowResultView, boolean localInitTopic) {
        // The close event carries the same keys as publish, plus "isShowResultView" telling the
        // receiver whether to go straight to the result page.
        PluginEventData event = PluginEventData.obtainData(mClass, "question_close");
        event.putString("ircTypeKey", ircTypeKey);
        event.putString("interactionId", interactionId);
        //是否为有奖回放的宝箱题
        event.putBoolean("local_init_topic", localInitTopic);
        //是否直接弹出结果页
        event.putBoolean("isShowResultView", isShowResultView);
        PluginEventBus.onEvent(QUESTION_CONTROL, event);
    }

    // 开始题聊、展示结果页
    public static void questionToastStartEvent(Class mClass, String interactionId, boolean isForce, boolean isShowResultView) {
        // The start prompt carries no "ircTypeKey", unlike the end prompt below.
        PluginEventData event = PluginEventData.obtainData(mClass, "question_toast_start");
        event.putString("interactionId", interactionId);
        event.putBoolean("isShowResultView", isShowResultView);
        event.putBoolean("isForce", isForce);
        PluginEventBus.onEvent(QUESTION_CONTROL, event);
    }

    // 关闭题聊、关闭结果页
    public static void questionToastEndEvent(Class mClass, boolean isForce, String interactionId, boolean isShowResultView, String irctype) {
        // Here isForce comes before interactionId, unlike questionToastStartEvent, and the irctype
        // argument is stored under the same "ircTypeKey" key the publish and close events use.
        PluginEventData event = PluginEventData.obtainData(mClass, "question_toast_end");
        event.putString("interactionId", interactionId);
        event.putBoolean("isShowResultView", isShowResultView);
        event.putBoolean("isForce", isForce);
        event.putString("ircTypeKey", irctype);
        PluginEventBus.onEvent(QUESTION_CONTROL, event);
    }

    // 班级PK页面
    public static void questionClassPKingPager(Class clazz, boolean closePager, String interactionId) {
        // Both class PK overloads share the action "question_class_pk_pager"; this one sends no
        // "pkData", so the receiver must handle that key being absent.
        PluginEventData event = PluginEventData.obtainData(clazz, "question_class_pk_pager");
        event.putBoolean("closePager", closePager);
        event.putString("interactionId", interactionId);
        PluginEventBus.onEvent(QUESTION_CONTROL, event);
    }

    public static void questionClassPKingPager(Class clazz, boolean closePager, String interactionId
            ,String pkData) {
        PluginEventData event = PluginEventData.obtainData(clazz, "question_class_pk_pager");
        event.putBoolean("closePager", closePager);
        event.putString("interactionId", interactionId);
        event.putString("pkData", pkData);
        PluginEventBus.onEvent(QUESTION_CONTROL, event);
    }

    //需要主动关题的情况
    public static void questionNeedCloseEvent(Class mClass, String ircTypeKey, String
            interactionId) {
        // Sends only the question type and interaction id, with no result-view or local-topic
        // flags.
        PluginEventData event = PluginEventData.obtainData(mClass, "question_need_close");
        event.putString("ircTypeKey", ircTypeKey);
        event.putString("interactionId", interactionId);
        PluginEventBus.onEvent(QUESTION_CONTROL, event);
    }
}
