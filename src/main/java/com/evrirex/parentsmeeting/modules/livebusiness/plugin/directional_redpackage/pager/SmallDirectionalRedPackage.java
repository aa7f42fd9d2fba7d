/*
 * Plugin view that only inflates the small red-packet icon layout; DirectionalRedPackageView
 * creates it after shrinking, finds its image and adds it to the room.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.pager;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 定向红包小图标
 */
public class SmallDirectionalRedPackage extends BaseLivePluginView {

    public SmallDirectionalRedPackage(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_small_directional_red_pkg_layout;
    }
}
