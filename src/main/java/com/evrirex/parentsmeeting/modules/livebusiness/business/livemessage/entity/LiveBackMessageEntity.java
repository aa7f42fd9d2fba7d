/*
 * Holds one chat message shown during playback: public fields for the sender, text, avatar and
 * level, with getters and setters over them. Callers may read or write the fields directly or
 * through the accessors, which add no checks. The text is kept as a plain String whichever setText
 * overload is used, while atList stays a CharSequence.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity;

import android.text.SpannableStringBuilder;

public class LiveBackMessageEntity {
    public CharSequence atList;
    public int channel;
    public int continueRights;
    public String evenNum;
    public int from;
    public boolean groupMsg;
    public String headImg;
    public long id;
    public String name;
    public String newTitleId;
    public int notice;
    public String receiver;
    public String sender;
    public String text;
    public int titleId;
    public String type;
    /**
     * Each instance gets its own random UUID when it is created, so two entities built from the
     * same message id still differ here, and no setter replaces it.
     */
    public java.util.UUID uuid = java.util.UUID.randomUUID();
    public int xesLevel;

    public CharSequence getAtList() {
        return atList;
    }

    public int getContinueRights() {
        return continueRights;
    }

    public String getEvenNum() {
        return evenNum;
    }

    public int getFrom() {
        return from;
    }

    public String getHeadImg() {
        return headImg;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNewTitleId() {
        return newTitleId;
    }

    public String getSender() {
        return sender;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public java.util.UUID getUuid() {
        return uuid;
    }

    public int getXesLevel() {
        return xesLevel;
    }

    public boolean isGroupMsg() {
        return groupMsg;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setContinueRights(int continueRights) {
        this.continueRights = continueRights;
    }

    public void setEvenNum(String evenNum) {
        this.evenNum = evenNum;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewTitleId(String newTitleId) {
        this.newTitleId = newTitleId;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * String.valueOf turns a null argument into the four-letter text "null" rather than null, and
     * keeps only the characters. A String argument picks the String overload instead, which stores
     * it as given, so null stays null there.
     */
    public void setText(CharSequence text) {
        this.text = String.valueOf(text);
    }

    /**
     * Chosen for a SpannableStringBuilder argument; its spans and styling are lost, as only the
     * characters are kept.
     */
    public void setText(SpannableStringBuilder text) {
        this.text = String.valueOf(text);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setXesLevel(int xesLevel) {
        this.xesLevel = xesLevel;
    }

}
