/*
 * Holds one private mute flag with getter and setter; a fresh instance reports false until setMute
 * is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class MuteVideoManyPeopleListUIEvent {
    private boolean isMute;

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }
}
