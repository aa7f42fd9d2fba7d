/*
 * Callback interfaces for a plan list screen in MVP style. The data-side callback gets the plan
 * list, a single plan's details and questionnaire details. The view-side callback gets the list
 * result, a refresh signal for one plan, hide results and a no-more-pages signal. Both extend the
 * IEncourageListBack callbacks, so implementers must also provide those methods.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.QuestionnaireDetailsEntity;

public interface PlanContract {
    interface DataCallBack extends IEncourageListBack.DataCallBack{
        void onPlanSuccess(PlanResponse response);

        void onPlanFailure(String message);

        void onPlanSingleSuccess(PlanDetailInfo response);

        void onQuestionnaireDetailsSuccess(QuestionnaireDetailsEntity questionnaireDetailsEntity);
        void onQuestionnaireDetailsFailure(String message);
    }

    interface ViewCallBack extends IEncourageListBack.ViewCallBack{
        void onPlanSuccess(PlanResponse response);

        void onPlanFailure(String message);

        /**
         * Unlike onPlanSingleSuccess on the data side, this takes no PlanDetailInfo, so the view
         * gets only the signal and none of the data.
         */
        void onSingleRefresh();

        void onQuestionnaireDetailsSuccess(QuestionnaireDetailsEntity questionnaireDetailsEntity);
        void onQuestionnaireDetailsFailure(String message);
        void onHideSuccess();

        void onHideFailure(String message);

        //无更多
        void onPullNoMore();
    }

    /**
     * Stands alone rather than extending the encourage-list callbacks, so an implementer handles
     * only one success and one failure with a message.
     */
    interface IRequestCallback{
        void onRequestSuccess();

        void onRequestFailure(String message);
    }

}
