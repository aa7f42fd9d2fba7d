/*
 * Callbacks from the media controller to the business layer: seek progress and seek end, pause,
 * forward, next, marks, share, rank, class, chat toggle, full screen, screenshot, and flow or URL
 * switching. A few of them pass the clicked view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base;

/**
 * IBusinessActionListener
 */
public interface IBusinessActionListener {

    void onRealSeekEnd();

    void onRealSeekControl(long currentPosition, long duration);

    void swFlowOnClick();

    void pauseOnClick();

    void forwardSignOnClick();

    void nextOnClick();

    void markListOnClick();

    void closeChatOnClick(boolean isOpen);

    void allViewOnClick();

    void selectMsgTypeOnClick();

    void switchUrlOnClick();

    void fullVideoOnClick(android.widget.ImageView fullView);

    void shareOnClick();

    void rankOnClick();

    void classOnClick();

    void markUnknowOnClick();

    void classPkOnClick();

    void selectFlowOnClick();

    void markOnClick(android.view.View archerView);

    void screenShotOnClick(android.view.View ivCatScreen, android.content.Context mContext);
}
