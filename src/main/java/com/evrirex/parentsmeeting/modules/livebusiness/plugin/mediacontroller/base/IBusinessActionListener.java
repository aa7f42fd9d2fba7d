package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base;

/**
 * IBusinessActionListener
 */
public interface IBusinessActionListener {

    void onRealSeekEnd();

    void onRealSeekControl(long arg0, long arg1);

    void swFlowOnClick();

    void pauseOnClick();

    void forwardSignOnClick();

    void nextOnClick();

    void markListOnClick();

    void closeChatOnClick(boolean arg0);

    void allViewOnClick();

    void selectMsgTypeOnClick();

    void switchUrlOnClick();

    void fullVideoOnClick(android.widget.ImageView arg0);

    void shareOnClick();

    void rankOnClick();

    void classOnClick();

    void markUnknowOnClick();

    void classPkOnClick();

    void selectFlowOnClick();

    void markOnClick(android.view.View archerView);

    void screenShotOnClick(android.view.View ivCatScreen, android.content.Context mContext);
}
