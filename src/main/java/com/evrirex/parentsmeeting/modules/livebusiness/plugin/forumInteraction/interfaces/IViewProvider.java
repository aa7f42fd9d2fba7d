/*
 * Hands plugin views to whoever implements this, which adds them to its display and removes them
 * from it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces;

/**
 * IViewProvider
 */
public interface IViewProvider {

    void addView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView view);

    void removeView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView view);
}
