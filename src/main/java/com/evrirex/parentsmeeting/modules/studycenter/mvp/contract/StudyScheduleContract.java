package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyScheduleCourseResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyScheduleDateResponse;

/**
 * Results of the class schedule: the days of a month that have lessons, and the lessons of a day.
 * Both requests share this callback, so every method has an empty default.
 */
public interface StudyScheduleContract {
    interface DataCallback {
        default void onScheduleDateSuccess(String month, StudyScheduleDateResponse response) {
        }

        default void onScheduleDateFailure(String msg) {
        }

        default void onScheduleCourseSuccess(StudyScheduleCourseResponse response) {
        }

        default void onScheduleCourseFailure(String msg) {
        }
    }
}
