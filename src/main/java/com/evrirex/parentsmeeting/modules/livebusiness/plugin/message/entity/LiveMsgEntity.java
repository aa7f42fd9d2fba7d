/*
 * Carries one chat message: its text, sender, type, the group and team it targets, and display
 * extras such as level, title, energy and an image. Each instance gets a random UUID when created.
 * It has no setter, so it stays fixed for the object's life, unlike id, which setId may change.
 * Defaults are xesLevel -1, titleId "-1" and expandState 0. All other fields stay null, 0 or false
 * until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity;

import java.util.UUID;

public class LiveMsgEntity {
    /**
     * Declared as CharSequence, so it can hold text that is not a plain String. The reference is
     * kept as given, not copied.
     */
    private CharSequence text;
    private String senderName;
    private boolean isSelf;
    private int type;
    private String groupId;
    private String toTeamId;
    private boolean groupMsg;
    /**
     * 头像地址
     */
    private String headUrl;
    /**
     * xes级別
     */
    private int xesLevel = -1;
    /**
     * 学号
     */
    private String evenNum;
    /**
     * 能量
     */
    private String energy;
    /**
     * 点亮能量
     */
    private int lightboardLevel;
    /**
     * 点亮任务名
     */
    private String lightboardName;
    /**
     * xes称号
     */
    private String titleId = "-1";

    private String atList;

    /**
     * 消息id
     */
    private long id;

    /**
     * 表情消息URL
     */
    private String evenImagePath;
    private int eventHeight;

    /**
     * Starts at 0; setExpandState accepts any int without range checks.
     */
    private int expandState = 0;
    /**
     * 唯一id，每次new出来生成
     */
    private UUID uuid = java.util.UUID.randomUUID();

    /**
     * 互动巩固答题id
     */
    private String hdhzId;

    /**
     * Leaves text, sender and type unset, but the field initializers still run, so uuid, xesLevel
     * and titleId get their defaults.
     */
    public LiveMsgEntity() {
    }

    /**
     * Stores the arguments as given. A later change to a mutable msg object shows through getText.
     */
    public LiveMsgEntity(int type, String senderName, CharSequence msg) {
        this.senderName = senderName;
        this.type = type;
        text = msg;

    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getAtList() {
        return atList;
    }

    public void setAtList(String atList) {
        this.atList = atList;
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isGroupMsg() {
        return groupMsg;
    }

    public void setGroupMsg(boolean groupMsg) {
        this.groupMsg = groupMsg;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * Returns -1 until setXesLevel is called, so an unset level can be told apart from level 0.
     */
    public int getXesLevel() {
        return xesLevel;
    }

    public void setXesLevel(int xesLevel) {
        this.xesLevel = xesLevel;
    }

    public String getEvenNum() {
        return evenNum;
    }

    public void setEvenNum(String evenNum) {
        this.evenNum = evenNum;
    }

    public String getToTeamId() {
        return toTeamId;
    }

    public void setToTeamId(String toTeamId) {
        this.toTeamId = toTeamId;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public String getEnergy() {
        return energy;
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }

    /**
     * Returns 0 until setId is called. It is separate from getUuid, so two messages may share an
     * id yet differ by uuid.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEvenImagePath() {
        return evenImagePath;
    }

    public void setEvenImagePath(String evenImagePath) {
        this.evenImagePath = evenImagePath;
    }

    public int getEventHeight() {
        return eventHeight;
    }

    public void setEventHeight(int eventHeight) {
        this.eventHeight = eventHeight;
    }

    /**
     * Returns the UUID made by randomUUID when this object was built. Each new instance, from
     * either constructor, gets a fresh one.
     */
    public java.util.UUID getUuid() {
        return uuid;
    }

    /**
     * Returns the string "-1" until setTitleId is called. Any string, null included, is accepted.
     */
    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public int getLightboardLevel() {
        return lightboardLevel;
    }

    public void setLightboardLevel(int lightboardLevel) {
        this.lightboardLevel = lightboardLevel;
    }

    public String getLightboardName() {
        return lightboardName;
    }

    public void setLightboardName(String lightboardName) {
        this.lightboardName = lightboardName;
    }

    public int getExpandState() {
        return expandState;
    }

    public void setExpandState(int expandState) {
        this.expandState = expandState;
    }

    public String getHdhzId() {
        return hdhzId;
    }

    public void setHdhzId(String hdhzId) {
        this.hdhzId = hdhzId;
    }
}
