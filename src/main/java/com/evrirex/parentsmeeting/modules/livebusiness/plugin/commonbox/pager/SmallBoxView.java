/*
 * Small treasure box view that only supplies its layout to the plugin view base class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 小宝箱
 */
public class SmallBoxView extends BaseLivePluginView {

    public SmallBoxView(Context context) {
        super(context);
    }
    /**
     * The returned layout resource fixes this view's contents.
     */
    @Override
    public int getLayoutId() {
        return R.layout.live_business_small_box_view_layout;
    }
}
