/*
 * Round-rank form of the rank pager. It swaps the Lottie title image for a bitmap drawn from the
 * round-rank string, keeps one named image as it is and loads the others from assets. It logs each
 * close with the interact id: closes by the user are tagged initiative, and received closes are
 * tagged passive only while isCloseRank() is false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;

public class VideoManyPeopleRoundRankPager extends VideoManyPeopleBaseRankPager {

    public VideoManyPeopleRoundRankPager(Context context, LiveViewAction liveViewAction) {
        super(context, liveViewAction);
    }

    @Override
    protected Bitmap getTargetBitmap(RankLottieEffectInfo effectInfo, LottieAnimationView lottieView, String imgName, String placeholder, int width, int height) {
        // The base result is thrown away; returning null for IMAGES[5] keeps that image unchanged.
        super.getTargetBitmap(effectInfo, lottieView, imgName, placeholder, width, height);
        if (TextUtils.equals(imgName, IMAGES[5])) {
            // 不替换图片
        } else if (TextUtils.equals(imgName, IMAGES[0])) {
            // 标题
            return createTitleBitmap(width, height, mContext.getResources().getString(R.string.video_many_people_round_rank));
        } else {
            return effectInfo.getBitMapFromAssets(imgName, mContext);
        }
        return null;
    }

    @Override
    public void onClickClose() {
        super.onClickClose();
        LightLiveSnoLog.snoCloseRoundRank(getLiveAndBackDebug(), mInteractId, "initiative");
    }

    @Override
    public void onReceiveClose() {
        super.onReceiveClose();
        // Checked after the base handling, so a passive close is logged only when isCloseRank()
        // then reports false.
        if (!isCloseRank()){
            LightLiveSnoLog.snoCloseRoundRank(getLiveAndBackDebug(), mInteractId, "passive");
        }
    }
}
