package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces;

/**
 * IViewProvider
 */
public interface IViewProvider {

    default void removeView(com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.ChatInteractionPager arg0) {
        
    }

    default void addView(com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.ChatInteractionPager arg0) {
        
    }

    default void removeView(com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.BaseForumInteractionPager arg0) {
        
    }

    default void addView(com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.BaseForumInteractionPager arg0) {
        
    }

    void addView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView view);

    void removeView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView view);
}
