/*
 * Holds a user id, a teacher id and a hand-up flag, each with getter and setter, and renders all
 * three in toString.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class SendHandUpIRCEvent {
    //发送举手的IRC
    private long uid;
    private long teacherId;
    private boolean isHandUp;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(long teacherId) {
        this.teacherId = teacherId;
    }

    public boolean isHandUp() {
        return isHandUp;
    }

    public void setHandUp(boolean handUp) {
        isHandUp = handUp;
    }

    @Override
    public String toString() {
        // Builds a brace-wrapped text form, e.g. uid 12, teacherId 7 and isHandUp true give
        // {uid:12, teacherId:7, isHandUp:true}; ids never set print as 0.
        return "{uid:" + uid + ", teacherId:" + teacherId + ", isHandUp:" + isHandUp + "}";
    }
}
