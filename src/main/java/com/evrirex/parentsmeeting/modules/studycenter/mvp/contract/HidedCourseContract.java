package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;

/** The hidden-courses screen: loading the hidden courses and restoring one of them. */
public interface HidedCourseContract {
    interface ViewCallBack {
        void onLoadSuccess(StudyCenterResponse response);

        void onLoadFailure(String msg);

        void onRestoreSuccess(String courseId);

        void onRestoreFailure(String msg);
    }
}
