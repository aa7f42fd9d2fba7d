package com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.entity;

/**
 * MsgPushEntity
 */
public class MsgPushEntity {
    public java.lang.Object arg0;
    private int behaviorType;
    private java.lang.Object fromNickname;
    private java.lang.String fromIrcId;
    private java.lang.String liveId;
    private java.lang.String ircRooms;
    private long timestamp;
    private String ext;
    private java.lang.Object content;
    private java.lang.Object fromPsid;

    public void setBehaviorType(int arg0) {
        this.behaviorType = arg0;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.entity.MsgPushEntity setFromNickname(java.lang.Object arg0) {
        this.fromNickname = arg0;
        return this;
    }

    public void setFromIrcId(java.lang.String arg0) {
        this.fromIrcId = arg0;
    }

    public void setLiveId(java.lang.String arg0) {
        this.liveId = arg0;
    }

    public void setIrcRooms(java.lang.String arg0) {
        this.ircRooms = arg0;
    }

    public void setTimestamp(long arg0) {
        this.timestamp = arg0;
    }

    public void setExt(String arg0) {
        this.ext = arg0;
    }

    public void setContent(java.lang.Object arg0) {
        this.content = arg0;
    }

    public void setFromPsid(java.lang.Object arg0) {
        this.fromPsid = arg0;
    }
    /**
     * fromNickname
     */
    public static class fromNickname {
    }

}
