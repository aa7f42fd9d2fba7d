package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

/**
 * TeacherState
 */
public class TeacherState {
    private boolean inRTCRoom;
    private boolean ircNickName;

    public boolean isInRTCRoom() {
        return inRTCRoom;
    }

    public java.lang.Object setInRTCRoom(boolean arg0) {
        this.inRTCRoom = arg0;
    }

    public boolean getIrcNickName() {
        return ircNickName;
    }

    public void setIrcNickName(java.lang.String arg0) {
        this.ircNickName = arg0;
    }
}
