package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu;

/**
 * DanmakuAction
 */
public class DanmakuAction extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {
    private androidx.constraintlayout.widget.ConstraintLayout.LayoutParams layoutParams;
    private boolean parent;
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

    public DanmakuAction(android.content.Context arg0) {
        super(arg0);
    }

    public void addDanmu(com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity arg0, boolean arg1) {
    }

    public void clearDanmu() {
    }
}
