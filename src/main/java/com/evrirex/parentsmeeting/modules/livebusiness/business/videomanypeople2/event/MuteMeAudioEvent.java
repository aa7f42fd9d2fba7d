/*
 * Holds one mute flag, false by default.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class MuteMeAudioEvent {
    /**
     * Package-private rather than private, so same-package code can read or write it without the
     * accessors.
     */
    boolean isMute;

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }
}
