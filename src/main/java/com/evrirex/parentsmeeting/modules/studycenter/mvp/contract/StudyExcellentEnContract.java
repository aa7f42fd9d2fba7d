package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.entity.UnitListEntity;

/**
 * Results of the course-unit list and of the cross-grade rule check. Both requests share this
 * callback, so every method has an empty default and callers override what they wait for.
 */
public interface StudyExcellentEnContract {
    interface DataCallback {
        default void onCourseListSuccess(UnitListEntity entity) {
        }

        default void onCourseListFailure(String msg) {
        }

        default void onRuleIdSuccess(int isCrossGrade, String crossGradeRuleId, String message) {
        }

        default void onRuleIdFailure() {
        }
    }
}
