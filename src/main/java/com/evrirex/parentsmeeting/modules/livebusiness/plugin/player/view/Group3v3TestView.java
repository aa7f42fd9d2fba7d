/*
 * A plugin view that serves as its own inflate view, and whose inits runs initViews and then
 * initData. Each of its two constructors takes a 1v6 or a 3v3 driver, a room provider and a
 * pattern. Both pass only the context to the parent and keep none of the other arguments.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

/**
 * Group3v3TestView
 */
public class Group3v3TestView extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {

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

    public Group3v3TestView(android.content.Context context, com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver.LivePlay1v6Driver driver, com.evrirex.base.live.framework.interfaces.ILiveRoomProvider liveRoomProvider, int pattern) {
        super(context);
    }

    public Group3v3TestView(android.content.Context context, com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver.LivePlay3v3Driver driver, com.evrirex.base.live.framework.interfaces.ILiveRoomProvider liveRoomProvider, int pattern) {
        super(context);
    }
}
