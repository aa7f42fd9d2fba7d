package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2;

/**
 * IBigLiveMark
 */
public interface IBigLiveMark {

    void onModeChange(java.lang.String arg0);

    void onClassModeChange(java.lang.String arg0);

    void onReceiveScreenshot(java.lang.String arg0, long arg1, long arg2);

    void setVideoReady(boolean arg0);

    void doMarkClickEvent();

    void onDestroy();
}
