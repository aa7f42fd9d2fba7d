/*
 * Builds a ShareEntity from a plan's title and submitted video and opens the share panel with the
 * app's WeChat and QQ ids. As an annotated LifecycleObserver it drops its Activity on ON_DESTROY,
 * after which showShareView returns at once. That only happens if the helper has been added as an
 * observer of the page's lifecycle.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareItemTypeClickListener;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;

/**
 * Opens the share panel for a recorded speech video. Follows the page's lifecycle so no panel is
 * opened after the page is gone.
 */
public class OratorShareViewHelper implements LifecycleObserver {

    private Activity activity;

    public OratorShareViewHelper(Activity activity) {
        this.activity = activity;
    }

    public void showShareView(OrationPlanEntity planEntity, XesShareItemTypeClickListener listener) {
        // Nothing opens when the activity has been released, is finishing, or there is no plan.
        if (activity == null || activity.isFinishing() || planEntity == null) {
            return;
        }
        ShareEntity shareEntity = new ShareEntity();
        // An empty or null plan title falls back to the default share title string.
        String title = TextUtils.isEmpty(planEntity.getTitle())
                ? activity.getString(R.string.orator_share_title) : planEntity.getTitle();
        shareEntity.setTitle(title);
        shareEntity.setDescription(activity.getString(R.string.orator_share_desc));
        // Without submit info the panel opens with a title and description but no link or image.
        if (planEntity.getSubmitInfo() != null) {
            shareEntity.setUrl(planEntity.getSubmitInfo().getVideoUrl());
            shareEntity.setImgUrl(planEntity.getSubmitInfo().getImageUrl());
        }
        XesShare.openXesShare(activity, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), listener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        activity = null;
    }
}
