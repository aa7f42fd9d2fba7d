package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class LiveMessageEntity {
    private boolean needSendIrcFlag;
    private String text;
    private String atList;
    private String titleId;
    private String evenNum;
    private int type;
    private String sender;
    private boolean groupMsg;
    private String energy;
    private String uuid;
    private String groupId;
    private boolean self;
    private android.text.SpannableStringBuilder textValue;
    private int xesLevel;
    private String headUrl;

    public LiveMessageEntity(String p0, int p1, android.text.SpannableStringBuilder p2, String p3) {
        this.text = p0;
        this.type = p1;
        this.textValue = p2;
        this.atList = p3;
    }

    public LiveMessageEntity(String p0, int p1, String p2) {
        this.text = p0;
        this.type = p1;
        this.atList = p2;
    }

    public LiveMessageEntity(String p0, int p1, String p2, String p3) {
        this.text = p0;
        this.type = p1;
        this.atList = p2;
        this.titleId = p3;
    }

    public LiveMessageEntity(String p0, int p1, android.text.SpannableStringBuilder p2) {
        this.text = p0;
        this.type = p1;
        this.textValue = p2;
    }

    public boolean isNeedSendIrcFlag() {
        return needSendIrcFlag;
    }

    public String getText() {
        return text;
    }

    public void setAtList(String p0) {
        this.atList = p0;
    }

    public void setTitleId(String p0) {
        this.titleId = p0;
    }

    public void setEvenNum(String p0) {
        this.evenNum = p0;
    }

    public int getType() {
        return type;
    }

    public String getSender() {
        return sender;
    }

    public boolean isGroupMsg() {
        return groupMsg;
    }

    public String getAtList() {
        return atList;
    }

    public String getTitleId() {
        return titleId;
    }

    public int getEvenNum() {
        try {
            return Integer.parseInt(evenNum);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getEnergy() {
        return energy;
    }

    public String getUuid() {
        return uuid;
    }

    public void setGroupMsg(boolean p0) {
        this.groupMsg = p0;
    }

    public void setGroupId(String p0) {
        this.groupId = p0;
    }

    public boolean isSelf() {
        return self;
    }

    public void setText(android.text.SpannableStringBuilder p0) {
        this.textValue = p0;
    }

    public void setXesLevel(int p0) {
        this.xesLevel = p0;
    }

    public int getXesLevel() {
        return xesLevel;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setNeedSendIrcFlag(boolean p0) {
        this.needSendIrcFlag = p0;
    }

    public void setEnergy(String p0) {
        this.energy = p0;
    }

    public void setSelf(boolean p0) {
        this.self = p0;
    }
}
