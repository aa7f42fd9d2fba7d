package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTaskResponse;

/** Results of loading the task list of a plan, or one task. */
public interface StudyTaskContract {
    interface DataCallBack {
        void onTaskSuccess(StudyTaskResponse response);

        default void onSingleTaskSuccess(StudyDetailInfo info) {
        }

        void onTaskFailure(String msg);
    }
}
