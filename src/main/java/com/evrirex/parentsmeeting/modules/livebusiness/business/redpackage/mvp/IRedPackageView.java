package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.mvp;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll.ReceiveGold;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * A red package page as the red package business drives it: shown from its root view, told how
 * to receive the gold, moved between class and training positions, and dismissed.
 */
public interface IRedPackageView {
    View getRootView();

    void setOnPagerClose(LiveBasePager.OnPagerClose onPagerClose);

    void setReceiveGold(ReceiveGold receiveGold);

    void onDismiss();

    void translateInTraining();

    void translateInClass();
}
