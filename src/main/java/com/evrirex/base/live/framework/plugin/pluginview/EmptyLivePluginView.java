package com.evrirex.base.live.framework.plugin.pluginview;

import android.content.Context;
import android.view.View;

/**
 * A plugin view with no layout of its own: an empty container that the plugin fills with views
 * it builds in code (addView), so they can be placed in the room like any plugin view.
 */
public class EmptyLivePluginView extends BaseLivePluginView {

    public EmptyLivePluginView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /** Nothing to inflate. */
    @Override
    protected void inits() {
        initViews();
        initData();
    }

    /** The container itself holds the content. */
    @Override
    public View getInflateView() {
        return this;
    }
}
