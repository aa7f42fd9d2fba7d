package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

/**
 * TeacherState
 */
public class TeacherState {
    private boolean inRTCRoom;
    private java.lang.String ircNickName;

    public boolean isInRTCRoom() {
        return inRTCRoom;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.TeacherState setInRTCRoom(boolean arg0) {
        this.inRTCRoom = arg0;
        return this;
    }

    public java.lang.String getIrcNickName() {
        return ircNickName;
    }

    public void setIrcNickName(java.lang.String arg0) {
        this.ircNickName = arg0;
    }
}
