package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager;

/**
 * InvitationUpToastView
 */
public class InvitationUpToastView extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {
    private java.lang.String msg;
    private int energy;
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

    public InvitationUpToastView(android.content.Context arg0) {
        super(arg0);
    }

    public void setMsg(java.lang.String arg0) {
        this.msg = arg0;
    }

    public void setEnergy(int arg0) {
        this.energy = arg0;
    }
}
