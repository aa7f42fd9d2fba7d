/*
 * A mutable holder for a pushed message: behaviour type, sender nickname, IRC id and psid, live
 * id, rooms, timestamp, ext and content. It has setters and no getters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.entity;

/**
 * MsgPushEntity
 */
public class MsgPushEntity {
    public Object arg0;
    private int behaviorType;
    /**
     * Typed as Object, like content and fromPsid, so whatever the caller passes is kept as given.
     */
    private Object fromNickname;
    private String fromIrcId;
    private String liveId;
    private String ircRooms;
    private long timestamp;
    private String ext;
    private Object content;
    private Object fromPsid;

    public void setBehaviorType(int behaviorType) {
        this.behaviorType = behaviorType;
    }

    /**
     * Unlike the other setters, this one returns this, so calls can be chained.
     */
    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.entity.MsgPushEntity setFromNickname(Object fromNickname) {
        this.fromNickname = fromNickname;
        return this;
    }

    public void setFromIrcId(String fromIrcId) {
        this.fromIrcId = fromIrcId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setIrcRooms(String ircRooms) {
        this.ircRooms = ircRooms;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setFromPsid(Object fromPsid) {
        this.fromPsid = fromPsid;
    }
    /**
     * fromNickname
     */
    public static class fromNickname {
    }

}
