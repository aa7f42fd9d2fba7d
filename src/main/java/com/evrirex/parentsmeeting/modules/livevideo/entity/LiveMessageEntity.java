package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class LiveMessageEntity {
    private boolean needSendIrcFlag;
    /** The text: as typed (a String) until the pager parses its emoji into a SpannableStringBuilder. */
    private CharSequence text;
    private String atList;
    private String titleId;
    private String evenNum;
    private int type;
    private String sender;
    private boolean groupMsg;
    private String energy;
    /** Keys the emoji-parsed text of this message in the emoji loader's cache. */
    private final java.util.UUID uuid = java.util.UUID.randomUUID();
    private String groupId;
    private boolean self;
    private int xesLevel;
    private String headUrl;

    /** A chat message: who sent it, its type, its text and the sender's head image. */
    public LiveMessageEntity(String sender, int type, CharSequence text, String headUrl) {
        this.sender = sender;
        this.type = type;
        this.text = text;
        this.headUrl = headUrl;
    }

    public LiveMessageEntity(String sender, int type, String text) {
        this(sender, type, text == null ? "" : text, null);
    }

    public LiveMessageEntity(String sender, int type, String text, String headUrl) {
        this(sender, type, text == null ? "" : (CharSequence) text, headUrl);
    }

    public LiveMessageEntity(String sender, int type, android.text.SpannableStringBuilder text) {
        this(sender, type, text, null);
    }

    public boolean isNeedSendIrcFlag() {
        return needSendIrcFlag;
    }

    public CharSequence getText() {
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

    public String getEvenNum() {
        return evenNum;
    }

    public String getEnergy() {
        return energy;
    }

    public java.util.UUID getUuid() {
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

    public void setText(android.text.SpannableStringBuilder text) {
        this.text = text;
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
