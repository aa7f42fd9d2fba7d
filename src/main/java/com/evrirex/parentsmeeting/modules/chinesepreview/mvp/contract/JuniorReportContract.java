package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract;

import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.StatisticsResult;

/** The junior report: loading the result of the preparation. */
public interface JuniorReportContract {
    interface ViewCallback {
        void onGetResultSuccess(StatisticsResult result);

        void onGetResultFailure(String msg);
    }
}
