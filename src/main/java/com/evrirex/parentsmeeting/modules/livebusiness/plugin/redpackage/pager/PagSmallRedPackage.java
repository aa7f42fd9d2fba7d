/*
 * Plugin view that differs from BaseLivePluginView only by returning the small PAG red package
 * layout resource from getLayoutId.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class PagSmallRedPackage extends BaseLivePluginView {

    public PagSmallRedPackage(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_pag_small_red_pkg_layout;
    }
}
