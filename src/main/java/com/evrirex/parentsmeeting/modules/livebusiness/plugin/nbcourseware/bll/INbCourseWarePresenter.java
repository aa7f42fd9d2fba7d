/*
 * What an NB courseware page asks of its presenter: closing the experiment, fetching test info,
 * submitting the result with a force flag and answer duration, a priority and back-key handling.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.bll;

/**
 * INbCourseWarePresenter
 */
public interface INbCourseWarePresenter {

    void colseExperitment();

    void getTestInfo(com.evrirex.common.http.HttpCallBack callBack);

    void submitResult(String userResult, int isForce, long answerTimeDuration, com.evrirex.common.http.HttpCallBack callBack);

    int getPriority();

    boolean onBack();
}
