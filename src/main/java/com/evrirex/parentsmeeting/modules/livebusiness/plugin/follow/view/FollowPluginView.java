package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.view;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * FollowPluginView: the creator's head, name, fans and follow button over the live video. Its
 * layout's root (rl_follow_roots) is its only child, which FollowBll takes off and puts back with
 * its own layout params.
 */
public class FollowPluginView extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {

    @Override
    public int getLayoutId() {
        return R.layout.live_business_follow_plugin_view;
    }

    public FollowPluginView(android.content.Context context) {
        super(context);
    }
}
