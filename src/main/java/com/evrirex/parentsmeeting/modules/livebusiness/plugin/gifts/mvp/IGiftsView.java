package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp;

/**
 * IGiftsView
 */
public class IGiftsView extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {
    private java.lang.Object rootView;
    private int layoutId;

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

    public IGiftsView(android.content.Context arg0) {
        super(arg0);
    }

    public void bindData(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity arg0) {
    }

    public void bindPresenter(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.bll.GIftsBll arg0) {
    }

    public void updataData(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity arg0) {
    }

    public void bindPresenter(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsPresenter pkgPresenter) {
    }
}
