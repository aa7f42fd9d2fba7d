/*
 * Declares the contract every red package plugin view must meet on top of BaseLivePluginView's
 * Context construction: handle dismissal, accept a ReceiveGold result, and provide two translate
 * moves.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.mvp;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.ReceiveGold;

public abstract class IRedPackageView extends BaseLivePluginView {

    public IRedPackageView(Context context) {
        super(context);
    }

    public abstract void onDismiss();

    public abstract void setReceiveGold(ReceiveGold receiveGold);

    public abstract void translateInTraining();

    public abstract void translateInClass();
}
