package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.pager;

import android.view.View;
import com.tencent.smtt.sdk.WebView;

public interface INbExperimentView {
    View rootView = null;

    void destroy();

    default View getRootView() {
        return rootView;
    }

    String getUrl();

    void initData();

    default void initListener() {
    }

    View initView();

    boolean onBack();

    default void onPageFinished(WebView view, String url) {
    }

    void reloadUrl();

    void showLoadingView();

    void submitData();
}
