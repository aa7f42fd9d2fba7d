package com.evrirex.base.live.framework.plugin.pluginview;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

/**
 * A plugin view made of one layout resource given at construction, so a plugin can show a layout
 * without writing a view class; subclasses add their own behaviour on top.
 */
public class BaseLayoutLivePluginView extends BaseLivePluginView {

    public BaseLayoutLivePluginView(Context context, int layoutId) {
        super(context, layoutId);
    }

    public BaseLayoutLivePluginView(Context context, BaseLivePluginDriver pluginDriver, int layoutId) {
        super(context, layoutId);
        this.pluginDriver = pluginDriver;
    }

    /** The layout given at construction. */
    @Override
    public int getLayoutId() {
        return layoutId;
    }
}
