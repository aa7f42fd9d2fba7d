/*
 * Hosts the landscape share panel inside the live room and launches the portrait share sheet.
 * showLandDialog fills this view with a NewCtSharePopWindowView. Choosing a platform or tapping
 * the panel's background hides it, empties this view, runs the close action supplied by the driver
 * and clears isShow. A platform choice also starts an XesLiveBusinessShare, kept in a field so
 * onActivityResult can pass activity results to it. Both the landscape and portrait paths stamp
 * the entity with the same share metadata through getShareNewEntity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.parentsmeeting.module.play.ui.widget.NewCtSharePopWindowView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.share.XesLiveBusinessShare;

public class LecShareView extends BaseLivePluginView {
    private NewCtSharePopWindowView sharePopWindowView;
    /**
     * Set only by showLandDialog and reset by either close path; the portrait sheet never touches
     * it.
     */
    private boolean isShow;
    /**
     * Holds the share started by the last platform choice so onActivityResult can forward results
     * to it; cleanData drops it.
     */
    private XesLiveBusinessShare xesLivePublicShare;
    @Override
    public int getLayoutId() {
        return R.layout.live_business_lec_share_view;
    }
    private IPagerCloseAction mCloseAction;

    public LecShareView(Context context, IPagerCloseAction closeAction) {
        super(context);
        mCloseAction = closeAction;
    }

    public void showLandDialog(final Activity mActivity, final ShareEntity shareEntity) {
        // Removing old children first keeps only one panel in the view when it is shown again.
        removeAllViews();
        isShow = true;
        initShareWindows(mActivity, shareEntity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(sharePopWindowView.getmView(), layoutParams);
    }

    private void initShareWindows(final Activity mActivity, final ShareEntity shareEntity) {
        if (sharePopWindowView != null) {
            sharePopWindowView = null;
        }
        // The click callback shares the entity given to initShareWindows, not its own shareEntity1
        // argument, and tears the panel down before starting the share.
        sharePopWindowView = new NewCtSharePopWindowView(mActivity, null, new NewCtSharePopWindowView.ShareClickListener() {
            @Override
            public void click(ShareEntity shareEntity1, View view, int type) {
                if (sharePopWindowView != null) {
                    sharePopWindowView.hide();
                }
                removeAllViews();
                sharePopWindowView = null;
                if (mCloseAction != null) {
                    mCloseAction.onClose();
                }
                isShow = false;
                xesLivePublicShare = new XesLiveBusinessShare();
                xesLivePublicShare.share(mActivity, getShareNewEntity(shareEntity), type);
            }
        });
        // A tap on the panel's root view closes without sharing and also drops any kept share
        // object through cleanData.
        sharePopWindowView.getmView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharePopWindowView != null) {
                    sharePopWindowView.hide();
                }
                if (mCloseAction != null) {
                    mCloseAction.onClose();
                }
                isShow = false;
                removeAllViews();
                cleanData();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void cleanData() {
        sharePopWindowView = null;
        xesLivePublicShare = null;
    }


    /**
     * Mutates and returns the same entity, so the caller's object carries these scene, type, agent
     * key and business id values afterwards.
     */
    private ShareEntity getShareNewEntity(ShareEntity shareEntity) {
        shareEntity.setShareScene(31);
        shareEntity.setShareType(1);
        shareEntity.setAgentKey("courseDetailVideo");
        shareEntity.setBusinessId(4);
        return shareEntity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (xesLivePublicShare != null) {
            xesLivePublicShare.onActivityResult(requestCode, resultCode, data);
        }
    }
    public void showPortDialog(final Activity activity, final ShareEntity shareEntity) {
        // Opens the share sheet straight from the activity without adding this view or setting
        // isShow; the listener callbacks do nothing.
        XesShare.openXesShare(activity, getShareNewEntity(shareEntity),
                AppSDkInfo.getWxAppId(),
                AppSDkInfo.getQQAppId()
                , new XesShareListener() {
                    @Override
                    public void onSuccess(int platform) {

                    }

                    @Override
                    public void onFailed(int platform) {

                    }

                    @Override
                    public void onCancel(int platform) {

                    }
                });
    }
    public boolean isShow() {
        return isShow;
    }

}
