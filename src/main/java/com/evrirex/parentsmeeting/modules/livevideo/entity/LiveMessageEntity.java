/*
 * Holds one chat message of the live room: its sender, type, text and head image come in through
 * the constructors, and flags such as group, self, level, energy and the IRC send flag are set
 * afterwards. The String constructors turn null text into "", and each instance gets its own
 * random UUID at creation.
 */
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

    /**
     * Null text becomes "", and the resulting String picks the four-argument String constructor
     * below, which then reaches the main constructor with a null head URL.
     */
    public LiveMessageEntity(String sender, int type, String text) {
        this(sender, type, text == null ? "" : text, null);
    }

    public LiveMessageEntity(String sender, int type, String text, String headUrl) {
        // The cast to CharSequence makes overload resolution pick the main constructor; without it
        // this call would resolve to this same constructor and be a recursive constructor call,
        // which Java rejects.
        this(sender, type, text == null ? "" : (CharSequence) text, headUrl);
    }

    /**
     * Unlike the String constructors, this one passes the text through unchanged, so a null
     * builder is stored as null.
     */
    public LiveMessageEntity(String sender, int type, android.text.SpannableStringBuilder text) {
        this(sender, type, text, null);
    }

    public boolean isNeedSendIrcFlag() {
        return needSendIrcFlag;
    }

    public CharSequence getText() {
        return text;
    }

    public void setAtList(String atList) {
        this.atList = atList;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public void setEvenNum(String evenNum) {
        this.evenNum = evenNum;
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

    public void setGroupMsg(boolean groupMsg) {
        this.groupMsg = groupMsg;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isSelf() {
        return self;
    }

    /**
     * Only a SpannableStringBuilder can replace the text after construction, so plain String text
     * appears only from the constructors.
     */
    public void setText(android.text.SpannableStringBuilder text) {
        this.text = text;
    }

    public void setXesLevel(int xesLevel) {
        this.xesLevel = xesLevel;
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

    public void setNeedSendIrcFlag(boolean needSendIrcFlag) {
        this.needSendIrcFlag = needSendIrcFlag;
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }
}
