package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

/**
 * Operations of a gesture interaction's logic (camera video, init outcome, error tips, fly
 * animation and result), plus those the live-room gesture needs: stopping the recognition and
 * showing the refill view.
 */
public interface BaseAiGestureBll
        extends com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.BaseAiGestureBll {

    /** Stops the recognition and its animations. */
    void stop();

    /** Shows (or hides) the view that asks the student to make the gesture again. */
    void showRefillView(boolean isShow);
}
