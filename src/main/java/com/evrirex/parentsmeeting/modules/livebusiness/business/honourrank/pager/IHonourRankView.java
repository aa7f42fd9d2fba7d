package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.pager;

import android.view.View;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity.HonourRankResult;

public interface IHonourRankView {
    OnClickListener onRetryClickListener = null;
    View rootView = null;

    View getRootView();

    void setOnRetryClickListener(OnClickListener onRetryClickListener);

    void showLoading();

    void updateResult(HonourRankResult result);

    void updateResult(Object object);


    public interface OnClickListener {
    }
}
