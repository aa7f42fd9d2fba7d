/*
 * Adds and removes a weak-network tip through LiveViewAction at level 40. Whether the inflated
 * view has a parent serves as the shown flag, so a repeated show or hide call changes nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

public class WeakNetworkTipPager extends LiveBasePager {
    private final LiveViewAction mLiveViewAction;

    public WeakNetworkTipPager(Context context, LiveViewAction mLiveViewAction) {
        super(context, false);
        this.mLiveViewAction = mLiveViewAction;
        mView = initView();
    }

    @Override
    public View initView() {
        // mView is set here as well, so the constructor's assignment stores the same view.
        mView = mLiveViewAction.inflateView(R.layout.live_business_wear_network_tip);
        return mView;
    }

    public void showTip() {
        if (!isTipShown()) {
            mLiveViewAction.addView(new LiveVideoLevel(40), mView);
        }
    }

    public void hideTip() {
        if (isTipShown()) {
            mLiveViewAction.removeView(mView);
        }
    }

    public boolean isTipShown() {
        // Reports true whenever the view has any parent, not only the one added by showTip.
        return mView.getParent() != null;
    }
}
