package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.view;

/**
 * FollowPluginView
 */
public class FollowPluginView extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {
    private android.view.View inflateView;
    private boolean parent;

    public FollowPluginView(android.content.Context arg0) {
    }

    public void removeAllViews() {
    }

    public void addView(android.widget.RelativeLayout arg0, android.widget.RelativeLayout.LayoutParams arg1) {
    }

    public android.view.View getInflateView() {
        return inflateView;
    }

    public boolean getParent() {
        return parent;
    }
}
