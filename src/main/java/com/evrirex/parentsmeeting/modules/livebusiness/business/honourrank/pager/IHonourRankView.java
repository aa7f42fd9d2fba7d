package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.pager;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity.HonourRankResult;

/** The honour rank page: loading, the rank (null when it failed) and a retry. */
public interface IHonourRankView {
    View getRootView();

    void setOnRetryClickListener(View.OnClickListener onRetryClickListener);

    void showLoading();

    void updateResult(HonourRankResult result);
}
