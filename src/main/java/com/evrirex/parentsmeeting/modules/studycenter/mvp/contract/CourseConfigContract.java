package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseConfigResponse;

/** Result of loading the study centre's course configuration. */
public interface CourseConfigContract {
    interface DataCallBack {
        void onConfigSuccess(CourseConfigResponse response);

        void onConfigFailure(String msg);
    }
}
