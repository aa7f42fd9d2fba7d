package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyChapterTaskEntity;

import java.util.List;

/** Result of loading the lessons that a course can be changed to. */
public interface CourseChangePlanContract {
    interface DataCallBack {
        void onChangePlanSuccess(List<StudyChapterTaskEntity> list, StringBuilder endTime);

        void onChangePlanFailure(String msg);
    }
}
