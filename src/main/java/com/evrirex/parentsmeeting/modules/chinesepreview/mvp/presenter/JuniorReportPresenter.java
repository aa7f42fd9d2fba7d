/*
 * Loads the junior report statistics and forwards gold requests, and it keeps the preparation
 * loading it inherits through the superclass. Report results go to a separate report callback.
 * Unlike the parent's preparation path, they are passed on directly on the thread that runs the
 * HTTP callback, with no hand-off to the main thread.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.JuniorMainContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.JuniorReportContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvApiManager;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvHttpCallback;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorReqBody;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.StatisticsResult;

public class JuniorReportPresenter extends JuniorPresenter {
    /**
     * May be null; report results are dropped in that case.
     */
    private JuniorReportContract.ViewCallback reportCallback;

    public JuniorReportPresenter(JuniorReportContract.ViewCallback callback, JuniorMainContract.ViewCallback preCallback) {
        super(preCallback);
        this.reportCallback = callback;
    }

    public void getJuniorReport(JuniorReqBody reqBody) {
        // The statistics request reuses the request body's identifiers and passes an empty
        // planNum.
        ChipvApiManager.getInstance().getStatistics(reqBody.getStuCouId(), reqBody.getPlanId(), reqBody.getCatalogId(), reqBody.getOriginPlanId(), "", new ChipvHttpCallback<StatisticsResult>(false) {

            @Override
            protected void onPmSuccess(StatisticsResult t) {
                if (reportCallback != null) {
                    reportCallback.onGetResultSuccess(t);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // No super call here, so the base failure handling is skipped and only the report
                // callback is notified.
                onFailCallback(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                onFailCallback(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * A direct pass-through: the caller's callback gets the result as it is, with no null check or
     * thread hand-off.
     */
    public void addGold(JuniorReqBody reqBody, String goldType, ChipvHttpCallback callback) {
        ChipvApiManager.getInstance().addGold(reqBody, goldType, callback);
    }

    /**
     * A separate private method because the parent's onFailCallback is private; it reports to the
     * report callback, not the preparation one.
     */
    private void onFailCallback(final String msg) {
        if (reportCallback != null) {
            reportCallback.onGetResultFailure(msg);
        }
    }
}
