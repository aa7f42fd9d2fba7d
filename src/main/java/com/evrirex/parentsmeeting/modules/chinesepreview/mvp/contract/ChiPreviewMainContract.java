/*
 * Declares both sides of the main preview screen's presenter and view. The presenter methods start
 * document and resource loads, progress syncs, topic submissions, statistics and reward release.
 * The view methods receive each result or show loading and progress states. Topic submission
 * reports back through the callback passed in rather than through the view.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract;

import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.PreviewContent;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.StatisticsResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSteps;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitData;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.page.BaseTopicPage;

import java.util.List;

public interface ChiPreviewMainContract {

    interface Presenter {

        void getReloadDocument(String ro_courseId, String stuCouId, String catalogId, String planId, String originPlanId, String magicId);

        void getReloadRes(String courseId, String stuCouId, String originPlanId);

        void getTopicProgress(String source, String stuCouId, String catalogId, String planId, String originPlanId, String magicId, boolean isArrive);

        void submitTopic(TopicSubmitData data, BaseTopicPage.TopicSubmitCallback callback);

        /**
         * Takes stuCouId, planId, originPlanId, catalogId, magicId, in an order that differs from
         * ChipvApiManager.getStatistics, so an implementation must map arguments by meaning, not
         * position.
         */
        void getStatistics(String stuCouId, String planId, String originPlanId, String catalogId, String magicId);

        void releaseReward(String stuCouId, String planId, String originPlanId);
    }

    interface View {

        void onReloadResSuccess(PreviewContent data, String magicId);

        void showLoading();

        void showLoadingError(String msg);

        void showProgress(int type, String msg);

        void showProgressError(String msg);

        void showProgressError(String msg, Runnable runnable);

        void hideLoading();

        void hideProgress();

        void onReloadDocSuccess(List<String> data);

        void onSyncTopicProgress(TopicSteps data);

        void onSummitTopicSuccess(TopicSubmitResult data);

        void onStatisticsSuccess(StatisticsResult data);

        void onReleaseRewardSuccess(String msg);

    }
}
