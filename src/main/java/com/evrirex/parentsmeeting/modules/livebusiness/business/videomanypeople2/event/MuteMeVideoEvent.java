/*
 * Holds one private mute flag with getter and setter; it reads false until setMute is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class MuteMeVideoEvent {
    private boolean isMute;

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }
}
