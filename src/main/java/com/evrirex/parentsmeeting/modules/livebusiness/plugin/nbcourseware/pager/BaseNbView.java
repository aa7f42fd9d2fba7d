package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager;

/**
 * BaseNbView
 */
public class BaseNbView extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {
    private java.lang.Object rootView;

    /** Views of this class are built in code: there is no layout resource. */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void inits() {
        initViews();
        initData();
    }

    @Override
    public android.view.View getInflateView() {
        return this;
    }

    public BaseNbView(android.content.Context arg0) {
        super(arg0);
    }

    public void submitData() {
    }

    public void destroy() {
    }

    public boolean onBack() {
        return false;
    }
}
