/*
 * Holds a teacher's state: whether the teacher is in the RTC room, and the irc nickname.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

/**
 * TeacherState
 */
public class TeacherState {
    private boolean inRTCRoom;
    private String ircNickName;

    public boolean isInRTCRoom() {
        return inRTCRoom;
    }

    /**
     * Returns this object so calls can be chained, as in setInRTCRoom(true) followed by another
     * call on the result; the nickname setter returns nothing and cannot be chained.
     */
    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.TeacherState setInRTCRoom(boolean inRTCRoom) {
        this.inRTCRoom = inRTCRoom;
        return this;
    }

    public String getIrcNickName() {
        return ircNickName;
    }

    public void setIrcNickName(String ircNickName) {
        this.ircNickName = ircNickName;
    }
}
