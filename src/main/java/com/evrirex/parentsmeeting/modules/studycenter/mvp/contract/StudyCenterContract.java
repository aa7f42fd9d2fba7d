package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;

/** Result of loading the student's course list. */
public interface StudyCenterContract {
    interface DataCallBack {
        void onStudySuccess(StudyCenterResponse response);

        void onStudyFailure(String msg);
    }
}
