package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp;

/**
 * IGiftsView
 */
public class IGiftsView extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {
    private java.lang.Object rootView;
    private int layoutId;

    public IGiftsView(android.content.Context arg0) {
    }

    public void bindData(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity arg0) {
    }

    public void bindPresenter(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.bll.GIftsBll arg0) {
    }

    public java.lang.Object getRootView() {
        return rootView;
    }

    public void updataData(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity arg0) {
    }

    public void initViews() {
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void bindPresenter(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsPresenter pkgPresenter) {
    }
}
