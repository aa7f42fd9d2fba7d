/*
 * Holds the chat state for one live session: open flags, a disabled flag, the answer status, the
 * filter type, a chat name and the team and group ids. Whether chat is open is kept as two flags,
 * one for live class and one for training. The constructor sets both flags from one value.
 * setOpenChat then updates them separately, and isOpenChat(String) picks which one to read.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity;

public class ChatStatusEntity {
    /**
     * 全部
     */
    public static final int FILTER_ALL = 0;
    /**
     * 老师
     */
    public static final int FILTER_TEACHER = 1;
    /**
     * 组队
     */
    public static final int FILTER_TEAM = 2;

    /**
     * 问题未答
     */
    public static final int QUESTION_STATUS_NOT_ANSWER = 0;
    /**
     * 问题已答、文字
     */
    public static final int QUESTION_STATUS_ANSWER = 1;
    /**
     * 问题已答、语音
     */
    public static final int QUESTION_STATUS_VOICE = 2;

    /**
     * 更改输入提示
     */
    public static final int QUESTION_STATUS_MODIFY_INPUT_HINT_TEXT = 3;

    /**
     * 是否开启聊天
     */
    private boolean isOpenChat;

    /**
     * 直播是否开启聊天
     */
    private boolean isOpenChatInClass;

    /**
     * 录播是否开启聊天
     */
    private boolean isOpenChatInTraining;

    /**
     * 聊天是否禁用
     */
    private boolean isDisable;
    /**
     * 回答问题状态
     */
    private int answerQuestionStatus;

    /**
     * 是否需要展示消息
     */
    private boolean needMessageTip;
    /**
     * 聊天类型
     */
    private int filterType;
    private String chatName;
    private int rightLabel;
    /**
     * 最后一次发消息的时间
     */
    private long lastSendTime;
    private String teamId;
    private String groupId;
    private String chatInputHintText;

    /**
     * Both per-mode flags start equal to isOpenChat, so isOpenChat(String) gives the same answer
     * for any mode until setOpenChat changes one. needMessageTip starts true. groupId, rightLabel,
     * lastSendTime and chatInputHintText keep their defaults of null or 0.
     */
    public ChatStatusEntity(boolean isOpenChat, boolean isDisable, int answerQuestion, int filterType, String name, String teamId) {
        this.isOpenChat = isOpenChat;
        isOpenChatInTraining = isOpenChat;
        isOpenChatInClass = isOpenChat;
        this.isDisable = isDisable;
        this.answerQuestionStatus = answerQuestion;
        this.filterType = filterType;
        this.chatName = name;
        this.teamId = teamId;
        needMessageTip = true;
    }

    /**
     * Only the exact string "in-training" reads the training flag. Any other value, null included,
     * reads the live-class flag.
     */
    public boolean isOpenChat(String liveMode) {
        if ("in-training".equals(liveMode)) {
            return isOpenChatInTraining;
        } else {
            return isOpenChatInClass;
        }
    }

    /**
     * openchat_f 开启录播聊天，pattern 为 7、15、16 时同时开启直播聊天；
     * 其他类型只改变直播聊天
     *
     * @param openChat
     * @param ircType
     * @param liveMode
     * @param pattern
     */
    public void setOpenChat(boolean openChat, String ircType, String liveMode, int pattern) {
        // The literal is compared first, so a null ircType falls to the else branch and changes
        // only the live-class flag.
        if ("openchat_f".equals(ircType)) {
            // Example: setOpenChat(false, "openchat_f", mode, 7) clears both flags. With pattern 3
            // it clears only the training flag, and isOpenChat("in-training") turns false while
            // isOpenChat(null) keeps its earlier value.
            if (pattern == 7 || pattern == 15 || pattern == 16) {
                isOpenChatInClass = openChat;
            }
            isOpenChatInTraining = openChat;
        } else {
            isOpenChatInClass = openChat;
        }
    }

    public boolean isNeedMessageTip() {
        return needMessageTip;
    }

    public void setNeedMessageTip(boolean needMessageTip) {
        this.needMessageTip = needMessageTip;
    }

    public boolean isDisable() {
        return isDisable;
    }

    public void setDisable(boolean disable) {
        isDisable = disable;
    }

    public int getAnswerQuestionStatus() {
        return answerQuestionStatus;
    }

    /**
     * Any int is stored; it is not checked against the QUESTION_STATUS_* constants.
     */
    public void setAnswerQuestionStatus(int answerQuestion) {
        this.answerQuestionStatus = answerQuestion;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public int getFilterType() {
        return filterType;
    }

    /**
     * Any int is stored; it is not checked against the FILTER_* constants.
     */
    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public int getRightLabel() {
        return rightLabel;
    }

    public void setRightLabel(int rightLabel) {
        this.rightLabel = rightLabel;
    }

    public long getLastSendTime() {
        return lastSendTime;
    }

    /**
     * Stored as given; no unit or clock is applied here.
     */
    public void setLastSendTime(long lastSendTime) {
        this.lastSendTime = lastSendTime;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getChatInputHintText() {
        return chatInputHintText;
    }

    public void setChatInputHintText(String chatInputHintText) {
        this.chatInputHintText = chatInputHintText;
    }
}
