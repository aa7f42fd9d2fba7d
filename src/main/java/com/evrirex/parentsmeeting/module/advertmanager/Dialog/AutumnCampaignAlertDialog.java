/*
 * Builds a popup that shows one campaign image with a close button. Showing it logs an exposure
 * and records the current time under a key per ad id. Tapping the image closes the popup, logs a
 * click and opens the first detail's action URL in the in-app browser or through JumpBll; the
 * close button only closes it.
 */
package com.evrirex.parentsmeeting.module.advertmanager.Dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.module.home.R;
import com.evrirex.parentsmeeting.module.advertmanager.business.AdvertUmsManager;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertDetailEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 活动弹窗：一张活动图和关闭按钮. Tapping the image opens the activity's page. The time the ad was
 * last shown is stored per ad.
 */
public class AutumnCampaignAlertDialog extends BaseAlertDialog {

    /**
     * The ad id is appended, so ad 42 is stored under "sp_advert_popup_show_time_42".
     */
    private static final String SP_KEY_SHOW_TIME = "sp_advert_popup_show_time_";

    private final Activity mActivity;
    private final AdvertEntity mEntity;
    private final ShareDataManager mShareDataManager;
    private ImageView ivImage;
    private View ivClose;

    public AutumnCampaignAlertDialog(Activity activity, BaseApplication baseApplication, boolean whetherStatusBar,
                                     AdvertEntity entity, Drawable drawable, ShareDataManager shareDataManager) {
        super(activity, baseApplication.getApplication(), whetherStatusBar);
        mActivity = activity;
        mEntity = entity;
        mShareDataManager = shareDataManager;
        // ivImage and ivClose are assigned only in initDialogLayout, so that method must already
        // have run inside the super constructor, or these calls throw a NullPointerException.
        ivImage.setImageDrawable(drawable);
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickImage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected View initDialogLayout(int type) {
        View contentView = mInflater.inflate(R.layout.dialog_autumn_campaign, null);
        ivImage = contentView.findViewById(R.id.iv_autumn_campaign_image);
        ivClose = contentView.findViewById(R.id.iv_autumn_campaign_close);
        return contentView;
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // A null entity still shows the dialog but logs nothing and records no time.
        if (mEntity != null) {
            AdvertUmsManager.umsAgent(mActivity, "exposure", mEntity.getAdvertUmsEntity());
            AdvertDetailEntity detail = mEntity.getFirstDetail();
            if (detail != null && mShareDataManager != null) {
                // Stored as a string of epoch milliseconds; without a first detail or a
                // ShareDataManager no time is stored.
                mShareDataManager.put(SP_KEY_SHOW_TIME + detail.getId(), String.valueOf(System.currentTimeMillis()), 1);
            }
        }
    }

    private void onClickImage() {
        // The popup closes first, so it also closes when there is nothing to open.
        cancelDialog();
        AdvertDetailEntity detail = mEntity == null ? null : mEntity.getFirstDetail();
        if (detail == null || TextUtils.isEmpty(detail.getActionUrl())) {
            return;
        }
        // The click is logged only when there is a URL to open; mEntity is non-null here because
        // detail came from it.
        AdvertUmsManager.umsAgent(mActivity, "click", mEntity.getAdvertUmsEntity());
        String actionUrl = detail.getActionUrl();
        // Any URL starting with "http", https included, goes to the browser; anything else is
        // parsed as a route URI for JumpBll.
        if (actionUrl.startsWith("http")) {
            BrowserActivity.openBrowser(mActivity, actionUrl);
        } else {
            JumpBll.getInstance(mActivity).startMoudle(Uri.parse(actionUrl));
        }
    }
}
