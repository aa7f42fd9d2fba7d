package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.pager;

import android.view.View;

public interface INbExperimentView {
    View rootView = null;

    void destroy();

    View getRootView();

    String getUrl();

    void initListener();

    View initView();

    boolean onBack();

    void submitData();
}
