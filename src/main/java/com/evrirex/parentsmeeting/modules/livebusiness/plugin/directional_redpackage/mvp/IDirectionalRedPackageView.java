/*
 * Declares the view operations for the directed red packet: a forced hide, switching between class
 * and training presentation, and displaying the gold-receive result. Subclasses supply all the
 * behavior; construction only passes the context to BaseLivePluginView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.mvp;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.bll.DirectionalReceiveGold;

public abstract class  IDirectionalRedPackageView extends BaseLivePluginView {

    /***
     * 强制隐藏
     */
    public abstract void onDismiss();

    /**
     * 切换到课堂模式
     */
    public abstract void translateInClass();

    /**
     * 切换到训练模式
     */
    public abstract void translateInTraining();

    /**
     *  设置获取代币情况
     */
    public abstract void setReceiveGold(DirectionalReceiveGold receiveGold);


    public IDirectionalRedPackageView(Context context) {
        super(context);
    }
}
