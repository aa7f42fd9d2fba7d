/*
 * Collects the JSON key names used in chat messages sent over IRC, so that the code building
 * messages and the code reading them agree on field names.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.constant;

/**
 * irc 发送的 消息中用到的key
 */

public interface ChatMsgKeyWord {

    /**
     * The chat classes read this same key literally and derive the sender type from its first
     * letter.
     */
    String IRC_SENDER = "local_sender";
    String IRC_ID = "id";
    String IRC_MSG = "msg";
    String IRC_TYPE = "type";
    String IRC_PATH = "path";
    String IRC_LEVEL = "level";
    String IRC_ROLETYPE = "roleType";
    String IRC_NAME = "name";
    String IRC_CLASSID = "classId";
    String IRC_EVENEXC = "evenexc";
    String IRC_CLASS_NAME = "liveClassName";
    String IRC_AT_MSG = "atMsg";
    String IRC_AT_LIST = "atList";
    String IRC_TITLE = "titleId";
    String IRC_TO_TEAMID = "to";
    String IRC_GROUPID = "groupId";
    String HDHZ_ID = "hdhzId";
    String LIGHTBOARD_LEVEL = "lightboardLevel";
    String LIGHTBOARD_NAME = "lightboardName";
}
