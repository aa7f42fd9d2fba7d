/*
 * Callbacks for marks during playback: position updates, forward, next and list clicks, mode
 * changes, and screenshots with capture time and position.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2;

/**
 * IBigBackMark
 */
public interface IBigBackMark {

    void onPositionChanged(long position);

    void onMarkForwardClick();

    void onMarkNextClick();

    void doMarkClickEvent();

    void onMarkListClick();

    void onModeChange(String mode);

    void onReceiveScreenshot(String picUrl, long captureTime, long currentPosition);
}
