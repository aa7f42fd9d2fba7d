/*
 * Describes a Lottie animation by image folder, JSON path and image names, and reuses the parent's
 * asset loading unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.content.Context;
import android.graphics.Bitmap;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

/**
 * Lottie动画信息
 */
public class RankLottieEffectInfo extends LottieEffectInfo {

    public RankLottieEffectInfo(String imgDir, String jsonPath, String... imgNames) {
        super(imgDir, jsonPath, imgNames);
    }

    @Override
    public Bitmap getBitMapFromAssets(String imgName, Context context) {
        return super.getBitMapFromAssets(imgName, context);
    }
}
