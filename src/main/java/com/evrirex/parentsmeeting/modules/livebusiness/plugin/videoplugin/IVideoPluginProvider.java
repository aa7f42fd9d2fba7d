package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin;

/**
 * IVideoPluginProvider
 */
public interface IVideoPluginProvider {

    void addView(com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.page.VideoPluginPager arg0);

    void removeView(com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.page.VideoPluginPager arg0);

    void addView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView view);

    void removeView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView view);
}
