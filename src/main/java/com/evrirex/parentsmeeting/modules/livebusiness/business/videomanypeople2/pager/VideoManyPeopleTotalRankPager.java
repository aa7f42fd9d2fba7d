/*
 * Total-rank form of the rank pager. It replaces the Lottie title image with a bitmap drawn from
 * the total-rank string, leaves three named images as they are and loads the rest from assets. It
 * logs closes as initiative or passive together with the interact id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;

public class VideoManyPeopleTotalRankPager extends VideoManyPeopleBaseRankPager {

    public VideoManyPeopleTotalRankPager(Context context, LiveViewAction liveViewAction) {
        super(context, liveViewAction);
    }

    @Override
    protected Bitmap getTargetBitmap(RankLottieEffectInfo effectInfo, LottieAnimationView lottieView, String imgName, String placeholder, int width, int height) {
        // The base result is thrown away; returning null for IMAGES[1] to IMAGES[3] leaves those
        // images unchanged.
        super.getTargetBitmap(effectInfo, lottieView, imgName, placeholder, width, height);
        if (TextUtils.equals(imgName, IMAGES[1])) {
            // 不替换图片
        } else if (TextUtils.equals(imgName, IMAGES[2])) {
            // 不替换图片
        } else if (TextUtils.equals(imgName, IMAGES[3])) {
            // 不替换图片
        } else if (TextUtils.equals(imgName, IMAGES[0])) {
            // 标题
            return createTitleBitmap(width, height, mContext.getResources().getString(R.string.video_many_people_total_rank));
        } else {
            return effectInfo.getBitMapFromAssets(imgName, mContext);
        }
        return null;
    }


    @Override
    public void onClickClose() {
        super.onClickClose();
        // This log call takes the reason before the interact id.
        LightLiveSnoLog.snoCloseTotalRank(getLiveAndBackDebug(), "initiative", mInteractId);
    }

    @Override
    public void onReceiveClose() {
        super.onReceiveClose();
        // A passive close is logged only when isCloseRank() reports false after the base handling.
        if (!isCloseRank()) {
            LightLiveSnoLog.snoCloseTotalRank(getLiveAndBackDebug(), "passive", mInteractId);
        }
    }
}
