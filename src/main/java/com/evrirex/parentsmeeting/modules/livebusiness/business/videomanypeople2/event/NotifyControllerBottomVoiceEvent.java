/*
 * Holds two independent flags: whether voice is open, and whether only the UI should be updated.
 * Both default to false and are set separately.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class NotifyControllerBottomVoiceEvent {
    private boolean isOpenVoice;
    private boolean isOnlyUpdateUI;

    public boolean isOpenVoice() {
        return isOpenVoice;
    }

    public void setOpenVoice(boolean openVoice) {
        isOpenVoice = openVoice;
    }

    public boolean isOnlyUpdateUI() {
        return isOnlyUpdateUI;
    }

    public void setOnlyUpdateUI(boolean onlyUpdateUI) {
        isOnlyUpdateUI = onlyUpdateUI;
    }
}
