/*
 * Holds one dynamic notice as public fields with a setter each: behaviour type, content, extra
 * text, sender IRC id, nickname and psid, IRC rooms, live id and a long timestamp. Fields left
 * unset stay null, or 0 for the int and the long.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.entity;

import com.evrirex.common.business.AppBll;

public class MsgPushEntity {
    public int behaviorType;
    public String content;
    public String ext;
    public String fromIrcId;
    public String fromNickname;
    public String fromPsid;
    public String ircRooms;
    public String liveId;
    public long timestamp;

    public void setBehaviorType(int behaviorType) {
        this.behaviorType = behaviorType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setFromIrcId(String fromIrcId) {
        this.fromIrcId = fromIrcId;
    }

    /**
     * Takes any object and stores String.valueOf of it, so a number is kept as its digits and a
     * null Object reference is kept as the text "null". A String argument picks the overload below
     * instead.
     */
    public void setFromNickname(Object fromNickname) {
        this.fromNickname = String.valueOf(fromNickname);
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public void setFromPsid(String fromPsid) {
        this.fromPsid = fromPsid;
    }

    public void setIrcRooms(String ircRooms) {
        this.ircRooms = ircRooms;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
