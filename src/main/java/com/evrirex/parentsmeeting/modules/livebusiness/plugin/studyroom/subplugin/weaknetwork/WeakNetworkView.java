/*
 * Inflates the weak-network tip layout, and counts as shown exactly when it is attached to a
 * parent, which WeakNetworkSubPlugin checks before adding or removing it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.weaknetwork;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class WeakNetworkView extends BaseLivePluginView {

    public WeakNetworkView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_wear_network_tip_new;
    }

    public boolean isTipShown() {
        return getParent() != null;
    }

}
