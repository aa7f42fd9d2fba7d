package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

import org.json.JSONObject;

/**
 * What the chat room (IRC) reports to a message pager: connection state, members, messages and
 * the teacher's switches (chat open/closed, barrage, mode).
 */
public interface RoomAction {
    default void onStartConnect() {
    }

    default void onConnect() {
    }

    default void onRegister() {
    }

    default void onDisconnect() {
    }

    default void onUserList(String channel, User[] users) {
    }

    default void onUserList(String channel, int userCountNo) {
    }

    default void onJoin(String channel, String sender, String login, String hostname) {
    }

    default void onQuit(String channel, String sender, String login, String hostname) {
    }

    /** A teacher's chat: the teacher's name (else the chat id), the teacher's chat id, the text and its picture. */
    default void onMessage(String teacher, String sender, String login, String hostname, String text, String headurl) {
    }

    default void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String target, String message) {
    }

    default void onDisable(boolean disable, boolean isCallDisable) {
    }

    default void onOtherDisable(String senderUid, String senderName, boolean disable) {
    }

    default void onopenchat(boolean openchat, String mode, boolean isMsgControl) {
    }

    default void onModeChange(String mode) {
    }

    default void onTeacherModeChange(String oldMode, String newMode, boolean isShowNoticeTips, boolean iszjlkOpenbarrage, boolean isFDLKOpenbarrage) {
    }

    default void onOpenbarrage(boolean openbarrage, boolean fromNotice) {
    }

    default void onFDOpenbarrage(boolean isFDLKOpenbarrage, boolean fromNotice) {
    }

    default void onOpenVoicebarrage(boolean openVoicebarrage, boolean noticeOpenVoiceBarrage) {
    }

    default void onOpenVoiceNotic(boolean isShow, String content) {
    }

    default void onNewH5Event(int type, JSONObject ev) {
    }

    default void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {
    }

    /** A system notice of the room (JSON). */
    default void onSystemNotice(JSONObject object) {
    }

    default void onGetMyGoldDataEvent(String message) {
    }
}
