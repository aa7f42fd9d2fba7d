/*
 * The behaviour type, ext and content of a message to push. The type can be set in the constructor
 * or later, and all three fields have getters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.entity;

/**
 * MsgPushEntityPart
 */
public class MsgPushEntityPart {
    private String ext;
    private String content;
    private int behaviorType;

    public MsgPushEntityPart(int behaviorType) {
        this.behaviorType = behaviorType;
    }

    /**
     * Leaves behaviorType at 0 until setBehaviorType is called.
     */
    public MsgPushEntityPart() {
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getBehaviorType() {
        return behaviorType;
    }

    public String getExt() {
        return ext;
    }

    public String getContent() {
        return content;
    }

    public void setBehaviorType(int behaviorType) {
        this.behaviorType = behaviorType;
    }
}
