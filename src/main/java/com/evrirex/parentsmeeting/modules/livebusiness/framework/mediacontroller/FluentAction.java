package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

/**
 * The video fluency (rate) setting of an older room: the mode the pupil picks (fluent or clear
 * picture) and who is told when it changes.
 */
public interface FluentAction {

    void addModeChangeListener(VideoRateBll.OnModeChangeListener listener);

    void removeModeChangeListener(VideoRateBll.OnModeChangeListener listener);

    /** Switches to the mode. */
    void changeMode(int mode);

    /** Shows the choice of modes. */
    void showModeChange();
}
