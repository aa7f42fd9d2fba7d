/*
 * Implements ChiPreviewMainContract.View with an empty body in every method shown. Code holding
 * this object can call any of these callbacks, such as loading, progress, error or success
 * results, and nothing is shown or kept.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract;

import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.PreviewContent;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.StatisticsResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSteps;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitResult;

import java.util.List;

/**
 * Stand-in view for when the preview screen is gone: every call is dropped, so late network
 * answers don't touch a dead screen.
 */
public class ChiPreviewEmptyView implements ChiPreviewMainContract.View {
    /**
     * Both data and magicId are ignored and no reference to them is stored, so the PreviewContent
     * is not kept alive by this view.
     */
    @Override
    public void onReloadResSuccess(PreviewContent data, String magicId) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showLoadingError(String msg) {
    }

    @Override
    public void showProgress(int type, String msg) {
    }

    @Override
    public void showProgressError(String msg) {
    }

    /**
     * Unlike a real view, this overload never runs the given Runnable, so any retry action passed
     * in is dropped.
     */
    @Override
    public void showProgressError(String msg, Runnable runnable) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void onReloadDocSuccess(List<String> data) {
    }

    @Override
    public void onSyncTopicProgress(TopicSteps data) {
    }

    @Override
    public void onSummitTopicSuccess(TopicSubmitResult data) {
    }

    @Override
    public void onStatisticsSuccess(StatisticsResult data) {
    }

    /**
     * The reward message is ignored like every other result.
     */
    @Override
    public void onReleaseRewardSuccess(String msg) {
    }
}
