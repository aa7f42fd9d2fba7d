package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.pager;

import android.view.View;
import com.tencent.smtt.sdk.WebView;

public interface INbExperimentView {
    void destroy();

    int getLayoutId();

    View getRootView();

    String getUrl();

    void initData();

    default void initListener() {
    }

    default void initNbData() {
    }

    View initView();

    default void initViews() {
    }

    boolean onBack();

    default void onPageFinished(WebView view, String url) {
    }

    void reloadUrl();

    void showLoadingView();

    void submitData();
}
