package com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.entity;

/**
 * MsgPushEntityPart
 */
public class MsgPushEntityPart {
    private java.lang.String ext;
    private java.lang.String content;
    private int behaviorType;

    public MsgPushEntityPart(int behaviorType) {
        this.behaviorType = behaviorType;
    }

    public MsgPushEntityPart() {
    }

    public void setExt(java.lang.String arg0) {
        this.ext = arg0;
    }

    public void setContent(java.lang.String arg0) {
        this.content = arg0;
    }

    public int getBehaviorType() {
        return behaviorType;
    }

    public java.lang.String getExt() {
        return ext;
    }

    public java.lang.String getContent() {
        return content;
    }

    public void setBehaviorType(int arg0) {
        this.behaviorType = arg0;
    }
}
