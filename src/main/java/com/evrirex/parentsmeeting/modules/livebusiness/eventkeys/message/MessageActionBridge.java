/*
 * Holds static helpers that publish chat-related events on the plugin event bus. Each helper
 * builds a PluginEventData tagged with the caller's class and an operation string, adds at most a
 * few values and sends it. Most values are stored under a key equal to the operation string.
 * Actions from the chat side, such as sending, status, voice and danmu, go to "chat_message".
 * Commands that change the chat layout or its list go to "chat_message_provider". A helper that
 * uses the wrong bus key reaches the wrong subscribers, even when its operation string is right.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class MessageActionBridge {

    /**
     * Does nothing, because every member is static.
     */
    public MessageActionBridge() {

    }

    /**
     * 发送消息
     *
     * @param className
     * @param pun
     */
    public static void sendMessage(Class className, String pun) {
        // The text travels under the same key as the operation, "chat_send_message".
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "chat_send_message");
        pluginEventData.putString("chat_send_message", pun);
        PluginEventBus.onEvent("chat_message", pluginEventData);
    }

    /**
     * 通知消息状态
     *
     * @param className
     * @param status
     */
    public static void noticeChatStatus(Class className, int status) {
        // The status is passed on as an int with no range check, so its meaning is up to the
        // receiver.
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "chat_notice_status");
        pluginEventData.putInt("chat_notice_status", status);
        PluginEventBus.onEvent("chat_message", pluginEventData);
    }

    /**
     * 通知显示视频
     */
    public static void showChatVideo(Class className, int status) {
        // Uses the "chat_message" key even though its operation name looks like the display
        // notices.
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "chat_notice_show_video");
        pluginEventData.putInt("chat_notice_show_video", status);
        PluginEventBus.onEvent("chat_message", pluginEventData);
    }

    /**
     * 增加不认识老师/ 重说一遍
     *
     * @param className
     */
    public static void markUnknownClick(Class className) {
        // Carries no values; the operation string alone is the message.
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "chat_mark_unknow_click");
        PluginEventBus.onEvent("chat_message", pluginEventData);
    }

    /**
     * 布局打开分组PK
     *
     * @param className
     * @param status
     */
    public static void layoutPKView(Class className, int status) {
        // From here on, most layout and list commands go to "chat_message_provider" instead of
        // "chat_message".
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "chat_addview");
        pluginEventData.putInt("chat_addview", status);
        PluginEventBus.onEvent("chat_message_provider", pluginEventData);
    }

    /**
     * 在Chat中显示一条消息
     * 成功之后在布局中加载入一条消息
     *
     * @param className
     * @param msg
     */
    public static void showMsgInChat(Class className, String msg) {
        // All three showMsgInChat overloads share the operation "chat_addMessage". This form puts
        // the whole text under "chat_addMessage". The others split it into "chat_name", "chat_msg"
        // and "chat_role_type", so a receiver has to check which keys are present.
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "chat_addMessage");
        pluginEventData.putString("chat_addMessage", msg);
        PluginEventBus.onEvent("chat_message_provider", pluginEventData);
    }

    /**
     * 在Chat中显示一条消息
     *
     * @param className
     * @param name
     * @param msg
     * @param role
     */
    public static void showMsgInChat(Class className, String name, String msg, int role) {
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "chat_addMessage");
        pluginEventData.putString("chat_name", name);
        pluginEventData.putString("chat_msg", msg);
        pluginEventData.putInt("chat_role_type", role);
        PluginEventBus.onEvent("chat_message_provider", pluginEventData);
    }

    /**
     * 在Chat中显示一条消息
     *
     * @param className
     * @param name
     * @param msg
     * @param role
     * @param isMe
     * @param energy
     */
    public static void showMsgInChat(Class className, String name, String msg, int role, boolean isMe, String energy) {
        // Adds the sender flag "chat_self" and the energy text "chat_energy" on top of the
        // three-argument fields.
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "chat_addMessage");
        pluginEventData.putString("chat_name", name);
        pluginEventData.putString("chat_msg", msg);
        pluginEventData.putInt("chat_role_type", role);
        pluginEventData.putBoolean("chat_self", isMe);
        pluginEventData.putString("chat_energy", energy);
        PluginEventBus.onEvent("chat_message_provider", pluginEventData);
    }

    /**
     * 显示不认识老师的按钮
     *
     * @param className
     * @param status
     */
    public static void showUnknown(Class className, Boolean status) {
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "chat_show_unknown");
        // status is a boxed Boolean and is handed to putBoolean as it is.
        pluginEventData.putBoolean("chat_show_unknown", status);
        PluginEventBus.onEvent("chat_message_provider", pluginEventData);
    }

    /**
     * 改变右侧按钮样式
     *
     * @param className
     * @param status
     */
    @Deprecated
    public static void updateRightLabel(Class className, int status) {
        // The status travels as an int under "chat_right_label".
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "chat_right_label");
        pluginEventData.putInt("chat_right_label", status);
        PluginEventBus.onEvent("chat_message_provider", pluginEventData);
    }

    /**
     * 消息过滤器，根据msgId来过滤掉列表中的消息
     *
     * @param className
     * @param msgId
     */
    public static void filterMsg(Class className, int msgId) {
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "chat_filter_msg");
        // The id is passed as an int under "chat_filter_msg". Matching it against list entries is
        // left to the receiver.
        pluginEventData.putInt("chat_filter_msg", msgId);
        PluginEventBus.onEvent("chat_message_provider", pluginEventData);
    }

    /**
     * 发题状态变更及提示文字变更
     */
    public static void questionShow(Class className, int questionStatus) {
        // Both questionShow overloads use the operation "chat_question_status". This one sends no
        // hint, so the "chat_input_hint_text" key is absent.
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "chat_question_status");
        pluginEventData.putInt("chat_question_status", questionStatus);
        PluginEventBus.onEvent("chat_message_provider", pluginEventData);
    }

    public static void questionShow(Class className, int questionStatus, String hintText) {
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "chat_question_status");
        pluginEventData.putInt("chat_question_status", questionStatus);
        // The hint text rides along with the status in the same event, so both change in a single
        // delivery.
        pluginEventData.putString("chat_input_hint_text", hintText);
        PluginEventBus.onEvent("chat_message_provider", pluginEventData);
    }

    /**
     * 直播中添加群时，更新teamId
     */
    public static void updateTeamId(Class className, String teamId) {
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "chat_update_teamId");
        pluginEventData.putString("chat_update_teamId", teamId);
        PluginEventBus.onEvent("chat_message_provider", pluginEventData);
    }

    /**
     * 隐藏/展示输入框
     *
     * @param isShow
     */
    public static void showChatInput(Class className, int isShow) {
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "chat_show_input");
        // Visibility is sent as an int, not a boolean, so a receiver may tell apart more than two
        // states.
        pluginEventData.putInt("chat_show_input", isShow);
        PluginEventBus.onEvent("chat_message_provider", pluginEventData);
    }

    /**
     * 热词发送后改变消息插入方式
     *
     * @param msg
     */
    public static void sendHotWord(Class className, String msg) {
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "chat_send_hot_word");
        pluginEventData.putString("chat_send_hot_word", msg);
        PluginEventBus.onEvent("chat_message_provider", pluginEventData);
    }

    /**
     * 移动聊天位置
     *
     * @param direction 移动的方向
     * @param distance
     */
    public static void moveMsgLayout(Class className, int direction, int distance) {
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "chat_move_msg");
        // Distance and direction go in one event, so a receiver always gets both together.
        pluginEventData.putInt("chat_move_distance", distance);
        pluginEventData.putInt("chat_move_direction", direction);
        PluginEventBus.onEvent("chat_message_provider", pluginEventData);
    }

    /**
     * 直播展示视频tab 或者点击，发送消息到chat中
     *
     * @param isShow
     */
    public static void showVideoTab(Class className, boolean isShow) {
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "chat_show_video_tab");
        pluginEventData.putBoolean("chat_show_video_tab", isShow);
        PluginEventBus.onEvent("chat_message_provider", pluginEventData);
    }

    /**
     * 语音开始录制
     */
    public static void voiceStart(Class className) {
        // The three voice events carry no values and go to "chat_message".
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "voice_start");
        PluginEventBus.onEvent("chat_message", pluginEventData);
    }

    /**
     * 成功发送语音
     */
    public static void voiceSuccess(Class className) {
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "voice_success");
        PluginEventBus.onEvent("chat_message", pluginEventData);
    }

    /**
     * 语音发送失败
     *
     * @param className
     */
    public static void voiceError(Class className) {
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "voice_error");
        PluginEventBus.onEvent("chat_message", pluginEventData);
    }


    /**
     * 使用chat中的groupId去更新直播中的groupId
     *
     * @param groupId
     */
    public static void updateGroupId(Class className, long groupId) {
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "chat_update_groupId");
        // The long id is sent as its decimal string, for example 42 becomes "42", so a receiver
        // must read it with a string getter.
        pluginEventData.putString("chat_update_groupId", String.valueOf(groupId));
        PluginEventBus.onEvent("chat_message_provider", pluginEventData);
    }

    /**
     * 开启/关闭弹幕
     *
     * @param className
     * @param danmuStatus
     */
    public static void danmuStatus(Class className, int danmuStatus) {
        // Danmu on or off is sent as an int under "danmu_status" on the "chat_message" key.
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "danmu_status");
        pluginEventData.putInt("danmu_status", danmuStatus);
        PluginEventBus.onEvent("chat_message", pluginEventData);
    }

    /**
     * 显示/隐藏历史消息
     * @param className
     * @param isShowHistory
     */
    public static void showHistoryMsg(Class className, boolean isShowHistory){
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "show_history_msg");
        // The flag is stored under the same key as the operation, "show_history_msg".
        pluginEventData.putBoolean("show_history_msg",isShowHistory);
        PluginEventBus.onEvent("chat_message_provider",pluginEventData);
    }
}
