/*
 * Adds and removes two full-overlay pagers through the shared LiveViewAction: a waiting view shown
 * while groups are being formed, and a preparation view. Each show method first detaches any pager
 * of the same kind it already holds, so at most one of each is attached by this object. Each close
 * method detaches it and drops the reference, and does nothing when none is shown. The waiting
 * view is built from whatever SubGroupEntity mGetInfo holds at the moment of the call.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.driver;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.pager.PreSubGroupPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.pager.SubGroupingPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 小组讨论的显示
 */

public class SubgroupViewAction {
    public Context mContext;
    public LiveViewAction mViewManager;
    public LiveGetInfo mGetInfo;
    /**
     * Null whenever the matching view is not attached; the show and close methods rely on this to
     * know what to remove.
     */
    SubGroupingPager mSubGroupingPager;
    PreSubGroupPager mSubPreGroupPager;

    public SubgroupViewAction(Context context, LiveViewAction viewManager, LiveGetInfo getInfo) {
        this.mContext = context;
        this.mViewManager = viewManager;
        this.mGetInfo = getInfo;
    }

    /**
     * 显示等待view
     */
    public void showSubgroupLoading() {
        if (mSubGroupingPager != null) {
            mViewManager.removeView(mSubGroupingPager.getRootView());
            mSubGroupingPager = null;
        }
        // The pager is new, so the getRootView call below inflates its layout and starts the
        // animation before the view is added.
        mSubGroupingPager = new SubGroupingPager(mContext, mGetInfo.getSubGroupEntity());
        mViewManager.addView(mSubGroupingPager.getRootView());
    }

    //移除等待view
    public void closeSubgroupLoading() {
        if (mSubGroupingPager != null) {
            mViewManager.removeView(mSubGroupingPager.getRootView());
            mSubGroupingPager = null;
        }
    }

    public void showPreSubgroup() {
        if (mSubPreGroupPager != null) {
            mViewManager.removeView(mSubPreGroupPager.getRootView());
            mSubPreGroupPager = null;
        }
        // Unlike the waiting view, this pager takes no group data.
        mSubPreGroupPager = new PreSubGroupPager(mContext);
        mViewManager.addView(mSubPreGroupPager.getRootView());
    }

    public void closePreSubgroupLoading() {
        if (mSubPreGroupPager != null) {
            mViewManager.removeView(mSubPreGroupPager.getRootView());
            mSubPreGroupPager = null;
        }
    }
}
