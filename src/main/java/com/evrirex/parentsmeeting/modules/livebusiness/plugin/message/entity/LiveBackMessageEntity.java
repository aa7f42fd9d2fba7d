package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity;

/**
 * LiveBackMessageEntity
 */
public class LiveBackMessageEntity {
    private long id;
    private int type;
    private java.lang.String text;
    private java.lang.String headImg;
    private java.lang.String sender;
    private int from;
    private int titleId;
    private int continueRights;
    private java.lang.String evenNum;
    private java.lang.String lightboardName;
    private int lightboardLevel;
    private java.lang.String name;
    private java.lang.String hdhzId;
    private java.lang.String receiver;
    private int channel;
    private int notice;
    private int xesLevel;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public java.lang.String getText() {
        return text;
    }

    public java.lang.String getHeadImg() {
        return headImg;
    }

    public java.lang.String getSender() {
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

    public java.lang.String getEvenNum() {
        return evenNum;
    }

    public java.lang.String getLightboardName() {
        return lightboardName;
    }

    public int getLightboardLevel() {
        return lightboardLevel;
    }

    public void setName(java.lang.String arg0) {
        this.name = arg0;
    }

    public void setSender(java.lang.String arg0) {
        this.sender = arg0;
    }

    public void setHeadImg(java.lang.String arg0) {
        this.headImg = arg0;
    }

    public void setId(long arg0) {
        this.id = arg0;
    }

    public void setText(java.lang.String arg0) {
        this.text = arg0;
    }

    public void setTitleId(int arg0) {
        this.titleId = arg0;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity setEvenNum(java.lang.String arg0) {
        this.evenNum = arg0;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity setContinueRights(int arg0) {
        this.continueRights = arg0;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity setLightboardLevel(int arg0) {
        this.lightboardLevel = arg0;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity setLightboardName(java.lang.String arg0) {
        this.lightboardName = arg0;
        return this;
    }

    public void setHdhzId(java.lang.String arg0) {
        this.hdhzId = arg0;
    }

    public void setFrom(int arg0) {
        this.from = arg0;
    }

    public void setType(int arg0) {
        this.type = arg0;
    }

    public void setReceiver(java.lang.String arg0) {
        this.receiver = arg0;
    }

    public void setChannel(int arg0) {
        this.channel = arg0;
    }

    public void setNotice(int arg0) {
        this.notice = arg0;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity setXesLevel(int arg0) {
        this.xesLevel = arg0;
        return this;
    }
}
