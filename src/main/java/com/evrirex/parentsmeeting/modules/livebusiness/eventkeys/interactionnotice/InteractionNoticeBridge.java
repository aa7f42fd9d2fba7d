/*
 * Posts courseware notice and screenshot operations on the "interaction_notice" channel. Both
 * methods fill the same six keys from the same parameters and differ only in the action tag,
 * "notice_operation" or "shotscreen_operation", so a receiver must branch on the tag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * 课件推送相关
 */
public class InteractionNoticeBridge {

    /**
     * @param onOff  打开关闭
     * @param showType  全屏还是 半屏
     * @param sourceUrl  直接打开地址
     */
    public static void sendInteractionNotice(Class mClass, int onOff, int showType, int growType, String interactionId, String sourceUrl, String source) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "notice_operation");
        // The parameter names and payload keys differ. onOff goes out as action_type, showType as
        // action_option, growType as moudleId, sourceUrl as h5Url and source as eventType.
        pluginEventData.putInt("action_type", onOff);
        pluginEventData.putInt("action_option", showType);
        pluginEventData.putInt("moudleId", growType);
        pluginEventData.putString("interactionId", interactionId);
        pluginEventData.putString("h5Url", sourceUrl);
        pluginEventData.putString("eventType", source);
        PluginEventBus.onEvent("interaction_notice", pluginEventData);
    }

    /**
     * 截屏操作
     */
    public static void interactionEventShotScreen(Class mClass, int onOff, int showType, int growType, String interactionId, String sourceUrl, String source) {
        // The payload is identical to sendInteractionNotice, and only this tag differs.
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "shotscreen_operation");
        pluginEventData.putInt("action_type", onOff);
        pluginEventData.putInt("action_option", showType);
        pluginEventData.putInt("moudleId", growType);
        pluginEventData.putString("interactionId", interactionId);
        pluginEventData.putString("h5Url", sourceUrl);
        pluginEventData.putString("eventType", source);
        PluginEventBus.onEvent("interaction_notice", pluginEventData);
    }
}
