/*
 * Owns the overlay that shows the answer-result animation. initView inflates the layout, finds the
 * Lottie view and adds the overlay to the live view area, aligned with the video frame.
 * initWordInteractLottieViewResult loads one of two animations from assets by folder and plays it.
 * It does nothing until initView has run. cancelAnimation and onDestroy stop playback and remove
 * the overlay.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

public class WordInteractView {

    private static final String LOTTIE_WORD_INTERACT_RESULT_PATH = "live_business_word_interact/";

    private LottieAnimationView mLottieAnimationWordInteract;

    /**
     * 上下文
     */
    private Context mContext;
    protected LiveViewAction mLiveViewAction;
    private View view;

    public WordInteractView(Context mContext, LiveViewAction mLiveViewAction) {
        this.mContext = mContext;
        this.mLiveViewAction = mLiveViewAction;
    }

    public void initView() {
        // Each call inflates a new layout and replaces both references, so onDestroy removes only
        // the most recently added view.
        view = LayoutInflater.from(mContext).inflate(R.layout.live_business_word_interact, null);
        mLottieAnimationWordInteract = view.findViewById(R.id.lav_word_interact_result);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The left, top and right margins come from LiveVideoPoint so the full-size overlay lines
        // up with the video area. No bottom margin is set.
        params.leftMargin = LiveVideoPoint.getInstance().getVideoLeftMargin();
        params.topMargin = LiveVideoPoint.getInstance().getVideoTopMargin();
        params.rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
        mLiveViewAction.addView(view, params);
    }

    public void initWordInteractLottieViewResult(boolean showGold) {
        if (mLottieAnimationWordInteract == null) {
            return;
        }
        String imagesDir;
        String jsonPath;
        // The flag picks the asset folder. True gives
        // "live_business_word_interact/password_right_coin/images" and
        // ".../password_right_coin/data.json". False uses password_right_nocoin.
        if (showGold) {
            imagesDir = LOTTIE_WORD_INTERACT_RESULT_PATH + "password_right_coin" + "/" + "images";
            jsonPath = LOTTIE_WORD_INTERACT_RESULT_PATH + "password_right_coin" + "/" + "data.json";

        } else {
            imagesDir = LOTTIE_WORD_INTERACT_RESULT_PATH + "password_right_nocoin" + "/" + "images";
            jsonPath = LOTTIE_WORD_INTERACT_RESULT_PATH + "password_right_nocoin" + "/" + "data.json";
        }
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(imagesDir, jsonPath);
        // Lottie calls this for each image the animation needs. Each bitmap is loaded from the
        // chosen images folder by file name and sized to the asset's width and height.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String imageFileName = asset.getFileName();
                return lottieEffectInfo.fetchBitmapFromAssets(mLottieAnimationWordInteract, imageFileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        mLottieAnimationWordInteract.setImageAssetDelegate(imageAssetDelegate);
        // The second argument is Lottie's cache key, "word_interact_true" or
        // "word_interact_false", so each variant is cached separately.
        mLottieAnimationWordInteract.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), "word_interact_" + showGold);
        mLottieAnimationWordInteract.setVisibility(View.VISIBLE);
        mLottieAnimationWordInteract.playAnimation();
    }

    public void cancelAnimation() {
        if (mLottieAnimationWordInteract != null) {
            mLottieAnimationWordInteract.cancelAnimation();
        }
    }

    public void onDestroy() {
        // The null checks let onDestroy run even if initView never ran.
        if (mLiveViewAction != null && view != null) {
            mLiveViewAction.removeView(view);
        }
    }
}
