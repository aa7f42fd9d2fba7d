package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.pager;

import android.view.View;

/**
 * An NB experiment page as its business drives it: its view and address, reloading, submitting,
 * back and closing.
 */
public interface INbExperimentView {

    View getRootView();

    String getUrl();

    void reloadUrl();

    void submitData();

    boolean onBack();

    void destroy();
}
