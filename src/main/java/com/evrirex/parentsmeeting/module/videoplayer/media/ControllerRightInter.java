package com.evrirex.parentsmeeting.module.videoplayer.media;

/**
 * A right-hand controller panel that the media controller shows and hides with its other bars.
 */
public interface ControllerRightInter {
    void onShow();

    void onHide();
}
