package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfoReponse;

/** Result of loading one page of course information. */
public interface CourseInfoContract {
    interface DataCallBack {
        void onInfoSuccess(CourseInfoReponse response);

        void onInfoFailure(String msg);
    }
}
