package com.evrirex.parentsmeeting.modules.livebusiness.plugin.interactcontrol.view;

/**
 * InteractControlTimerView
 */
public class InteractControlTimerView extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {
    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.interactcontrol.widget.DragTimerView mDragTimerView;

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

    public InteractControlTimerView(android.content.Context arg0) {
        super(arg0);
    }
}
