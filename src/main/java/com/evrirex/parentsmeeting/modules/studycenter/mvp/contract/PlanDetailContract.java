/*
 * Callback interfaces for a plan detail screen. The data side and the view side each get success
 * and failure calls for the plan detail and for questionnaire details, so each source of data
 * reports separately. Both extend the IEncourageListBack callbacks, so those methods are also
 * required.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.QuestionnaireDetailsEntity;

public interface PlanDetailContract {
    interface DataCallBack extends IEncourageListBack.DataCallBack{
        void onPlanDetailSuccess(PlanDetailInfo response);

        void onPlanDetailFailure(String message);

        void onQuestionnaireDetailsSuccess(QuestionnaireDetailsEntity questionnaireDetailsEntity);
        void onQuestionnaireDetailsFailure(String message);
    }

    /**
     * Mirrors DataCallBack one for one, so a result can be passed from the data side to the view
     * unchanged.
     */
    interface ViewCallBack extends IEncourageListBack.ViewCallBack{
        void onPlanDetailSuccess(PlanDetailInfo response);

        void onPlanDetailFailure(String message);

        void onQuestionnaireDetailsSuccess(QuestionnaireDetailsEntity questionnaireDetailsEntity);
        void onQuestionnaireDetailsFailure(String message);
    }

}
