/*
 * Mutable holder of one message. It keeps int type and state codes, sender and receiver strings,
 * text in both msg and content, and an image url with width and height. It also carries a list of
 * ClassGroupForbiddenEntity entries plus bookkeeping values such as msgId, timestamp and priority.
 * Every field is plain and unchecked, so anything the source leaves out stays null, 0 or false.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

import java.util.List;

public class ClassGroupMessageEntity {
    /**
     * Nothing in this class ties a type value to the fields it fills, so readers must not assume
     * url, width or height are set for any given type.
     */
    private int type;
    private String name;
    private String path;
    private String msg;
    private String from;
    /**
     * from, to and toRoomId are three separate strings; the class never derives one from another.
     */
    private String to;
    private int state;
    private String nickname;
    /**
     * Kept apart from type; the class never relates the two, so setting one leaves the other
     * unchanged.
     */
    private int localType;
    /**
     * A long, so millisecond epoch values fit without overflow; the class itself fixes no unit.
     */
    private long timestamp;
    private String url;
    /**
     * Width and height both start at 0 when unset, so any aspect ratio such as width / height must
     * guard against dividing by zero.
     */
    private int width;
    private int height;
    /**
     * The underscore is carried into the accessor names getMute_list and setMute_list; the getter
     * returns the stored list itself, which may be null.
     */
    private List<ClassGroupForbiddenEntity> mute_list;
    /**
     * A long here, unlike the String msgId of MsgStackEntity's items.
     */
    private long msgId;
    /**
     * A boolean read through getStudentIsOwn rather than an is-prefixed getter; it defaults to
     * false.
     */
    private boolean studentIsOwn;
    /**
     * An int with no ordering rule defined in this class; unset it reads as 0.
     */
    private int messagePriority;
    private String toRoomId;
    /**
     * Kept apart from msg; the class never copies one into the other, so a reader must pick the
     * one its source fills.
     */
    private String content;
    private String psid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLocalType() {
        return localType;
    }

    public void setLocalType(int localType) {
        this.localType = localType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<ClassGroupForbiddenEntity> getMute_list() {
        return mute_list;
    }

    public void setMute_list(List<ClassGroupForbiddenEntity> mute_list) {
        this.mute_list = mute_list;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public boolean getStudentIsOwn() {
        return studentIsOwn;
    }

    public void setStudentIsOwn(boolean studentIsOwn) {
        this.studentIsOwn = studentIsOwn;
    }

    public int getMessagePriority() {
        return messagePriority;
    }

    public void setMessagePriority(int messagePriority) {
        this.messagePriority = messagePriority;
    }

    public String getToRoomId() {
        return toRoomId;
    }

    public void setToRoomId(String toRoomId) {
        this.toRoomId = toRoomId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPsid() {
        return psid;
    }

    public void setPsid(String psid) {
        this.psid = psid;
    }
}
