package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager;

/**
 * BaseNbView
 */
public class BaseNbView extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {
    private java.lang.Object rootView;

    public void submitData() {
    }

    public java.lang.Object getRootView() {
        return rootView;
    }

    public void destroy() {
    }

    public boolean onBack() {
        return false;
    }
}
