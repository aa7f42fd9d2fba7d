/*
 * Turns media control bar requests and clicks into plugin bus events. Every method builds a
 * PluginEventData tagged with the caller's class and an operation string, may attach a value, and
 * posts it on the "media_control_bar" bus key. A visibility or state value is stored under the
 * same string as the operation, so a receiver branches on the operation and reads the value with
 * that key. showLong and several click notifications carry no value. The class keeps no state, so
 * the methods can be called in any order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class MediaControllerEventBridge {

    /**
     * 退出班级
     *
     * @param clazz
     * @param isShow true 退出班级按钮 是否显示
     */
    public static void entityClassShow(Class clazz, boolean isShow) {
        // The boolean goes under the operation string itself, the pattern that each boolean setter
        // below follows.
        PluginEventData data = PluginEventData.obtainData(clazz, "entity_class_button_show");
        data.putBoolean("entity_class_button_show", isShow);
        PluginEventBus.onEvent("media_control_bar", data);
    }

    /**
     * 标记不懂按钮
     *
     * @param clazz
     * @param isShow true 标记不懂按钮是否显示
     */
    public static void markUnknowShow(Class clazz, boolean isShow) {
        PluginEventData data = PluginEventData.obtainData(clazz, "mark_unknow_button_show");
        data.putBoolean("mark_unknow_button_show", isShow);
        PluginEventBus.onEvent("media_control_bar", data);
    }

    /**
     * 现在的标记按钮
     *
     * @param clazz
     * @param isShow true 标记听课按钮是否可点击
     */
    public static void liveMarkEnable(Class clazz, boolean isShow) {
        // This flag travels under the enable key, apart from the show key used by liveMarkShow, so
        // clickability and visibility are two separate events.
        PluginEventData data = PluginEventData.obtainData(clazz, "live_mark_button_enable");
        data.putBoolean("live_mark_button_enable", isShow);
        PluginEventBus.onEvent("media_control_bar", data);
    }

    /**
     * 标记听课按钮
     *
     * @param clazz
     * @param isShow true 标记听课按钮显示
     */
    public static void liveMarkShow(Class clazz, boolean isShow) {
        PluginEventData data = PluginEventData.obtainData(clazz, "live_mark_button_show");
        data.putBoolean("live_mark_button_show", isShow);
        PluginEventBus.onEvent("media_control_bar", data);
    }

    /**
     * true 主次讲切换按钮
     *
     * @param clazz
     * @param isShow
     */
    public static void markSwitchShow(Class clazz, boolean isShow) {
        PluginEventData data = PluginEventData.obtainData(clazz, "mark_switch_button_show");
        data.putBoolean("mark_switch_button_show", isShow);
        PluginEventBus.onEvent("media_control_bar", data);
    }

    /**
     * true 显示标记听课列表按钮
     *
     * @param clazz
     * @param showFlag
     */
    public static void markListVisible(Class clazz, boolean showFlag) {
        // The operation string starts with live_mark_list rather than the method name, and
        // receivers match this exact string.
        PluginEventData data = PluginEventData.obtainData(clazz, "live_mark_list_button_show");
        data.putBoolean("live_mark_list_button_show", showFlag);
        PluginEventBus.onEvent("media_control_bar", data);
    }

    /**
     * 播放控制栏是否显示
     *
     * @param clazz
     * @param isShow
     */
    public static void mediaControlShow(Class clazz, boolean isShow) {
        // This event differs from mediaControlShowListener below, which uses its own operation
        // string on the same bus key.
        PluginEventData data = PluginEventData.obtainData(clazz, "media_control_view_show");
        data.putBoolean("media_control_view_show", isShow);
        PluginEventBus.onEvent("media_control_bar", data);
    }


    /**
     * 视频播放速度按钮显示模式
     *
     * @param clazz
     * @param isShow
     */
    public static void videoRateShow(Class clazz, int isShow) {
        PluginEventData data = PluginEventData.obtainData(clazz, "video_rate_button_show");
        // Unlike the boolean setters, the display mode is sent as an int, so receivers read it
        // with an int getter under this key. The int is passed through without being checked.
        data.putInt("video_rate_button_show", isShow);
        PluginEventBus.onEvent("media_control_bar", data);
    }


    public static void showLong(Class clazz) {
        // No value is attached, so the operation string alone is the signal.
        PluginEventData data = PluginEventData.obtainData(clazz, "media_control_view_show_long");
        PluginEventBus.onEvent("media_control_bar", data);
    }

    /**
     * 流切换按钮是否显示
     *
     * @param clazz
     * @param isShow
     */
    public static void swFlowVisible(Class clazz, boolean isShow) {
        PluginEventData data = PluginEventData.obtainData(clazz, "media_control_sw_flow_visible");
        data.putBoolean("media_control_sw_flow_visible", isShow);
        PluginEventBus.onEvent("media_control_bar", data);
    }

    /**
     * 清晰度按钮是否显示
     *
     * @param clazz
     * @param isShow
     */
    public static void selectFlowVisible(Class clazz, boolean isShow) {
        PluginEventData data = PluginEventData.obtainData(clazz, "media_control_select_flow_visible");
        data.putBoolean("media_control_select_flow_visible", isShow);
        PluginEventBus.onEvent("media_control_bar", data);
    }

    /**
     * 屏蔽聊天按钮是否显示
     *
     * @param clazz
     * @param isShow
     */
    public static void closeChatVisible(Class clazz, boolean isShow, int state) {
        PluginEventData data = PluginEventData.obtainData(clazz, "media_control_close_chat_show");
        data.putBoolean("media_control_close_chat_show", isShow);
        // closeChatVisible and closeChatState both write the state int under the shared key
        // media_control_close_chat_show_state. A receiver reads the state the same way from either
        // event, while each boolean sits under its own event's key.
        data.putInt("media_control_close_chat_show_state", state);
        PluginEventBus.onEvent("media_control_bar", data);
    }


    /**
     * 屏蔽聊天当前状态是否开启
     *
     * @param clazz
     * @param isOpen
     */
    public static void closeChatState(Class clazz, boolean isOpen, int state) {
        PluginEventData data = PluginEventData.obtainData(clazz, "media_control_close_chat_state");
        data.putBoolean("media_control_close_chat_state", isOpen);
        // This is the same shared state key as in closeChatVisible, not a key built from this
        // event's name.
        data.putInt("media_control_close_chat_show_state", state);
        PluginEventBus.onEvent("media_control_bar", data);
    }


    /**
     * 屏蔽聊天按钮点击
     *
     * @param clazz
     * @param isOpen
     */
    public static void closeChatClick(Class clazz, boolean isOpen) {
        PluginEventData data = PluginEventData.obtainData(clazz, "media_control_close_chat_click");
        // The caller's boolean is stored under the click key, so the receiver gets the flag
        // together with the click.
        data.putBoolean("media_control_close_chat_click", isOpen);
        PluginEventBus.onEvent("media_control_bar", data);
    }


    /**
     * 播放器播放速度按钮点击
     *
     * @param clazz
     */
    public static void videoRateClick(Class clazz) {
        // This click carries no value, and neither do markUnknowClick, liveMarkListClick,
        // videoForwardClick and videoNextClick below.
        PluginEventData data = PluginEventData.obtainData(clazz, "video_rate_button_click");
        PluginEventBus.onEvent("media_control_bar", data);
    }

    /**
     * 播放器设置按钮点击
     *
     * @param clazz
     */
    public static void mediaSettingClick(Class clazz, boolean isSHow) {
        PluginEventData data = PluginEventData.obtainData(clazz, "media_control_setting_click");
        // The show flag goes under the click key itself.
        data.putBoolean("media_control_setting_click", isSHow);
        PluginEventBus.onEvent("media_control_bar", data);
    }

    /**
     * 播放器求助按钮点击
     *
     * @param clazz
     */
    public static void mediaHelpClick(Class clazz, boolean isSHow, boolean isSHowRefresh) {
        PluginEventData data = PluginEventData.obtainData(clazz, "media_control_help_click");
        data.putBoolean("media_control_help_click", isSHow);
        // A second boolean, the refresh flag, goes under the click key plus an _is_refresh suffix,
        // next to the main flag stored under the click key.
        data.putBoolean("media_control_help_click_is_refresh", isSHowRefresh);
        PluginEventBus.onEvent("media_control_bar", data);
    }

    /**
     * 标记不懂按钮点击
     *
     * @param clazz
     */
    public static void markUnknowClick(Class clazz) {
        PluginEventData data = PluginEventData.obtainData(clazz, "mark_unknow_button_click");
        PluginEventBus.onEvent("media_control_bar", data);
    }

    /**
     * 标记听课列表点击
     *
     * @param clazz
     */
    public static void liveMarkListClick(Class clazz) {
        PluginEventData data = PluginEventData.obtainData(clazz, "live_mark_list_click");
        PluginEventBus.onEvent("media_control_bar", data);
    }


    /**
     * 快进按钮点击
     *
     * @param clazz
     */
    public static void videoForwardClick(Class clazz) {
        PluginEventData data = PluginEventData.obtainData(clazz, "video_forward_button_click");
        PluginEventBus.onEvent("media_control_bar", data);
    }


    /**
     * 下一个视频点击
     *
     * @param clazz
     */
    public static void videoNextClick(Class clazz) {
        PluginEventData data = PluginEventData.obtainData(clazz, "video_next_button_click");
        PluginEventBus.onEvent("media_control_bar", data);
    }

    public static void mediaControlShowListener(Class clazz, boolean isShow) {
        // This uses a separate operation string from mediaControlShow, so sending one does not
        // stand in for the other.
        PluginEventData data = PluginEventData.obtainData(clazz, "media_control_view_show_listener");
        data.putBoolean("media_control_view_show_listener", isShow);
        PluginEventBus.onEvent("media_control_bar", data);
    }

}
