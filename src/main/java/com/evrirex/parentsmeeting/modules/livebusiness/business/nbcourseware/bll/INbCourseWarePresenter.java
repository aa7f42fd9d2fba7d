package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.bll;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;

/**
 * What the NB experiment pages ask of their business: the test, the result submission and closing;
 * the pages' back goes to it as their LivePagerBack.
 */
public interface INbCourseWarePresenter extends LivePagerBack {

    void colseExperitment();

    void getTestInfo(HttpCallBack callBack);

    void submitResult(String userResult, int isForce, long answerTimeDuration, HttpCallBack callBack);
}
