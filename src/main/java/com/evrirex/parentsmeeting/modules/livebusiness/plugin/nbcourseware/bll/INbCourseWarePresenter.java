package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.bll;

/**
 * INbCourseWarePresenter
 */
public interface INbCourseWarePresenter {

    void colseExperitment();

    java.lang.Object submitResult(java.lang.String arg0, int arg1, int arg2, com.evrirex.common.http.HttpCallBack arg3);

    java.lang.Object getTestInfo(com.evrirex.common.http.HttpCallBack arg0);

    void onBack();

    void submitResult(java.lang.String userResult, int isForce, long answerTimeDuration, com.evrirex.common.http.HttpCallBack callBack);

    int getPriority();
}
