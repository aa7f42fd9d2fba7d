package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.view;

/**
 * FollowPluginView
 */
public class FollowPluginView extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {
    private android.view.View inflateView;
    private boolean parent;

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

    public FollowPluginView(android.content.Context arg0) {
        super(arg0);
    }
}
