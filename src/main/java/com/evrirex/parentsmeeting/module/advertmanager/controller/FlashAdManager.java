package com.evrirex.parentsmeeting.module.advertmanager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.advertmanager.business.AdvertUmsManager;
import com.evrirex.parentsmeeting.module.advertmanager.business.AdvertmanagerBusiness;
import com.evrirex.parentsmeeting.module.advertmanager.config.AdvertmanagerConfig;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertDetailEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.http.AdvertDataParser;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.parentsmeeting.module.home.R;

import org.json.JSONObject;

/**
 * 启动闪屏广告. The ad shown is the one cached by the previous launch (its image already in the
 * image cache), so the launch never waits on the network; each launch also fetches the ad for the
 * next one. {@link #showDialog(Intent)} shows the ad full screen with a skip countdown and then
 * starts the next page and closes the launch activity.
 */
public class FlashAdManager {

    /**
     * How long a cached image may take to load before the ad is given up.
     */
    private static final long LOAD_TIMEOUT_MILLIS = 1500;
    /**
     * Default display time when the ad gives none.
     */
    private static final int DEFAULT_SHOW_SECONDS = 3;

    private final Logger logger = LoggerFactory.getLogger("FlashAdManager");
    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdvertEntity mAdvertEntity;
    private AdvertDetailEntity mDetail;
    private Drawable mAdDrawable;
    private IFlashAdVisibleListener mListener;
    private Dialog mDialog;
    private CountDownTimer mCountDownTimer;
    private boolean mAnswered;
    private boolean mNextStarted;

    public FlashAdManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Looks for a cached ad whose image is in the image cache. The listener is told exactly once,
     * on the main thread.
     */
    public void loadFlashAdV2(IFlashAdVisibleListener listener) {
        mListener = listener;
        mAnswered = false;
        // Refresh the cache for the next launch.
        new AdvertmanagerBusiness(mActivity).getStartAdvertisement();

        mAdvertEntity = readCachedAdvert();
        mDetail = mAdvertEntity == null ? null : mAdvertEntity.getFirstDetail();
        if (mDetail == null || TextUtils.isEmpty(mDetail.getImageUrl()) || !mDetail.isValidAt(System.currentTimeMillis())) {
            answer(false);
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                answer(false);
            }
        }, LOAD_TIMEOUT_MILLIS);
        Glide.with(mActivity).load(mDetail.getImageUrl()).onlyRetrieveFromCache(true)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mAdDrawable = resource;
                        answer(true);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        answer(false);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    private AdvertEntity readCachedAdvert() {
        String json = ShareDataManager.getInstance().getString(AdvertmanagerConfig.SP_KEY_FLASH_ADVERT, "", 2);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            AdvertEntity entity = new AdvertEntity();
            AdvertDataParser.parserAdvert(new JSONObject(json), entity);
            return entity;
        } catch (Exception e) {
            logger.e(e);
            return null;
        }
    }

    private void answer(boolean success) {
        if (mAnswered) {
            return;
        }
        mAnswered = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mListener == null) {
            return;
        }
        if (success) {
            mListener.onSuccessReceiveAd();
        } else {
            mListener.onFailedToReceiveAd();
        }
    }

    /**
     * Shows the loaded ad full screen. When it ends (skip, countdown or a tap on the ad) the next
     * page starts and the launch activity finishes; a tap then also opens the ad's page.
     */
    public void showDialog(final Intent nextIntent) {
        if (mActivity.isFinishing() || mAdDrawable == null) {
            startNext(nextIntent, null);
            return;
        }
        mDialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.setContentView(R.layout.dialog_flash_ad);
        mDialog.setCancelable(false);
        ImageView ivAd = mDialog.findViewById(R.id.iv_flash_ad_image);
        final TextView tvSkip = mDialog.findViewById(R.id.tv_flash_ad_skip);
        ivAd.setImageDrawable(mAdDrawable);
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertUmsManager.umsAgent(mActivity, "click", mAdvertEntity.getAdvertUmsEntity());
                startNext(nextIntent, mDetail.getActionUrl());
            }
        });
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNext(nextIntent, null);
            }
        });
        int seconds = mDetail.getShowTime() > 0 ? mDetail.getShowTime() : DEFAULT_SHOW_SECONDS;
        tvSkip.setText(mActivity.getString(R.string.text_flash_ad_skip, seconds));
        mCountDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSkip.setText(mActivity.getString(R.string.text_flash_ad_skip, (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                startNext(nextIntent, null);
            }
        };
        mDialog.show();
        AdvertUmsManager.umsAgent(mActivity, "exposure", mAdvertEntity.getAdvertUmsEntity());
        mCountDownTimer.start();
    }

    /**
     * Starts the next page once, then the ad's page when one is given, and closes the ad and the
     * launch activity.
     */
    private void startNext(Intent nextIntent, String actionUrl) {
        if (mNextStarted) {
            return;
        }
        mNextStarted = true;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (nextIntent != null) {
            mActivity.startActivity(nextIntent);
        }
        if (!TextUtils.isEmpty(actionUrl)) {
            if (actionUrl.startsWith("http")) {
                BrowserActivity.openBrowser(mActivity, actionUrl);
            } else {
                JumpBll.getInstance(mActivity).startMoudle(Uri.parse(actionUrl));
            }
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mActivity.finish();
    }
}
