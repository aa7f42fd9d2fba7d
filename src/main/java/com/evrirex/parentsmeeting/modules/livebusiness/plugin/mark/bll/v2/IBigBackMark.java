package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2;

/**
 * IBigBackMark
 */
public interface IBigBackMark {

    void onPositionChanged(long arg0);

    void onMarkForwardClick();

    void onMarkNextClick();

    void doMarkClickEvent();

    void onMarkListClick();

    void onModeChange(java.lang.String arg0);

    void onReceiveScreenshot(java.lang.String picUrl, long captureTime, long currentPosition);
}
