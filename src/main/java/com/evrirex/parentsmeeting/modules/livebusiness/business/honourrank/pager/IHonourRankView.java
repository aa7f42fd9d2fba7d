package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.pager;

import android.view.View;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity.HonourRankResult;

public interface IHonourRankView {
    View getRootView();

    void setOnRetryClickListener(OnClickListener onRetryClickListener);

    void showLoading();

    default void updateResult(HonourRankResult result) {
    }

    default void updateResult(Object object) {
    }


    public interface OnClickListener {
    }
}
