/*
 * Plugin view that differs from BaseLivePluginView only by returning the small red package layout
 * resource from getLayoutId, mirroring PagSmallRedPackage with a different layout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class SmallRedPackage extends BaseLivePluginView {

    public SmallRedPackage(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_small_red_pkg_layout;
    }
}
