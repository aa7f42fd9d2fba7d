package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.ywpraise;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.io.File;
import java.util.Random;

/**
 * 益点赞的 lottie 页: plays the praise effect that a praise message names (its praiseStatStr:
 * "praise" or "encourage", a downloaded effect of that category first, else the bundled one) with
 * the message's text on the effect's "${text}" layer, over the whole room, and takes it away
 * {@link #SHOW_DURATION} ms after the latest praise.
 */
public class YWPraisePager {
    /** How long the effect stays after the latest praise (ms). */
    static final long SHOW_DURATION = 3000L;
    static final String VIEW_LEVEL_KEY = "ywpraise_view";

    private final ILiveRoomProvider mLiveRoomProvider;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mLottieView;
    private LottieAnimationView mLottieAnimationView;
    private EmptyRelePlugView mContainer;
    private String mShownText;

    private final Runnable mRemoveRunnable = new Runnable() {
        @Override
        public void run() {
            removeView();
        }
    };

    public YWPraisePager(ILiveRoomProvider liveRoomProvider) {
        mLiveRoomProvider = liveRoomProvider;
    }

    /**
     * Shows one praise. Nothing shows when the room has gone or the effect's animation cannot be
     * read.
     */
    public void showCommonThumbUp(BaseLivePluginDriver driver, String praiseStatStr, String content) {
        final Context context = context();
        if (context == null) {
            return;
        }
        String lottieDir = getDownloadedLottieDir(praiseStatStr);
        final boolean isAssetRes = lottieDir == null;
        if (isAssetRes) {
            lottieDir = "encourage".equals(praiseStatStr)
                    ? "live_business_thumbup_encourage/encourage/"
                    : "live_business_thumbup_encourage/thumbup/";
        }
        final LottieEffectInfo effectInfo = new LottieEffectInfo(lottieDir + "images", lottieDir + "data.json");
        String jsonStr = isAssetRes ? effectInfo.getJsonStrFromAssets(context) : effectInfo.getJsonStr();

        if (mLottieView == null) {
            mLottieView = LayoutInflater.from(context).inflate(R.layout.live_business_thumb_up_and_encourage, null);
            mLottieAnimationView = mLottieView.findViewById(R.id.live_business_lottie);
        }
        removeView();
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        mShownText = content;
        mLottieAnimationView.setAnimationFromJson(jsonStr, lottieDir);
        mLottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                if (isAssetRes) {
                    return effectInfo.fetchBitmapFromAssets(mLottieAnimationView, asset.getFileName(),
                            asset.getId(), asset.getWidth(), asset.getHeight(), context);
                }
                return effectInfo.getBitMap(asset.getFileName());
            }
        });
        TextDelegate textDelegate = new TextDelegate(mLottieAnimationView);
        textDelegate.setText("${text}", content == null ? "" : content);
        mLottieAnimationView.setTextDelegate(textDelegate);
        mContainer = new EmptyRelePlugView(context);
        mContainer.addView(mLottieView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        attach(driver, mContainer);
        mLottieAnimationView.playAnimation();
        mHandler.removeCallbacks(mRemoveRunnable);
        mHandler.postDelayed(mRemoveRunnable, SHOW_DURATION);
    }

    /** The room's context, or null when the room has gone. */
    protected Context context() {
        return mLiveRoomProvider == null ? null : mLiveRoomProvider.getWeakRefContext().get();
    }

    /** Puts the effect over the whole room. */
    protected void attach(BaseLivePluginDriver driver, View container) {
        mLiveRoomProvider.addView(driver, container, VIEW_LEVEL_KEY, new LiveViewRegion("all"));
    }

    protected void detach(View container) {
        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.removeView(container);
        }
    }

    /** The text of the praise on show, or null when none is. */
    public String getShownText() {
        return mContainer == null ? null : mShownText;
    }

    public void onDestroy() {
        mHandler.removeCallbacks(mRemoveRunnable);
        removeView();
    }

    private void removeView() {
        if (mLottieAnimationView != null && mLottieAnimationView.isAnimating()) {
            mLottieAnimationView.cancelAnimation();
        }
        if (mLottieView != null && mLottieView.getParent() != null) {
            ((ViewGroup) mLottieView.getParent()).removeView(mLottieView);
        }
        if (mContainer != null) {
            detach(mContainer);
        }
        mContainer = null;
        mShownText = null;
    }

    /** A downloaded effect of the category (a folder under the lottie download folder), or null. */
    private static String getDownloadedLottieDir(String category) {
        if (TextUtils.isEmpty(category)) {
            return null;
        }
        File categoryDir = new File(DownloadFiler.getLottieDir(), category);
        String[] effects = categoryDir.list();
        if (effects == null || effects.length == 0) {
            return null;
        }
        File effect = new File(categoryDir, effects[new Random().nextInt(effects.length)]);
        return effect.isDirectory() ? effect.getAbsolutePath() + File.separator : null;
    }
}
