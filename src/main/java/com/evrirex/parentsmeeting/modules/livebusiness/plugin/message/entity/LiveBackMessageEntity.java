/*
 * One chat message of a playback: id, type, text, sender, avatar and source, plus sender ranking
 * data such as title, continue rights, even number, light board name and level. Five setters
 * (setEvenNum, setContinueRights, setLightboardLevel, setLightboardName, setXesLevel) return this,
 * so they can be chained; the rest return void. Name, hdhzId, receiver, channel, notice and
 * xesLevel have setters but no getters, so they can only be written through this class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity;

/**
 * LiveBackMessageEntity
 */
public class LiveBackMessageEntity {
    /**
     * All numeric fields start at 0 and all strings at null until their setter runs.
     */
    private long id;
    private int type;
    private String text;
    private String headImg;
    private String sender;
    private int from;
    private int titleId;
    private int continueRights;
    private String evenNum;
    private String lightboardName;
    private int lightboardLevel;
    private String name;
    private String hdhzId;
    private String receiver;
    private int channel;
    private int notice;
    private int xesLevel;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getSender() {
        return sender;
    }

    public int getFrom() {
        return from;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getContinueRights() {
        return continueRights;
    }

    public String getEvenNum() {
        return evenNum;
    }

    public String getLightboardName() {
        return lightboardName;
    }

    public int getLightboardLevel() {
        return lightboardLevel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    /**
     * Returns this object, so for example msg.setEvenNum(n).setContinueRights(r) sets both fields
     * on the same message.
     */
    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity setEvenNum(String evenNum) {
        this.evenNum = evenNum;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity setContinueRights(int continueRights) {
        this.continueRights = continueRights;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity setLightboardLevel(int lightboardLevel) {
        this.lightboardLevel = lightboardLevel;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity setLightboardName(String lightboardName) {
        this.lightboardName = lightboardName;
        return this;
    }

    /**
     * Returns void, so it must be called as its own statement and cannot follow a chained setter
     * in the same expression.
     */
    public void setHdhzId(String hdhzId) {
        this.hdhzId = hdhzId;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity setXesLevel(int xesLevel) {
        this.xesLevel = xesLevel;
        return this;
    }
}
