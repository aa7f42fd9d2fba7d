package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.bll;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.pager.NbExperimentX5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.pager.NbFreeExperimentX5Pager;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

public interface INbCourseWarePresenter {
    void colseExperitment();

    default int getPriority() {
        return 0;
    }

    default Object getTestInfo(HttpCallBack httpCallBack) {
        return null;
    }

    default boolean onBack() {
        return false;
    }

    default void onBack(NbExperimentX5Pager nbExperimentX5Pager) {
    }

    default void onBack(NbFreeExperimentX5Pager nbFreeExperimentX5Pager) {
    }

    default Object submitResult(String responseStr, int value, int answerTime, HttpCallBack httpCallBack) {
        return null;
    }
}
