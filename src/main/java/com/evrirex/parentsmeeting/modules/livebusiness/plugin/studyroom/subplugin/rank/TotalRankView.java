/*
 * Total ranking variant of RankViewBase: it picks the Lottie frames for the total page and logs
 * closes with the interaction id. A tap on close logs "initiative". A close that comes from a
 * message or event logs "passive", but only while the page is still open.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.rank;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.RankLottieEffectInfo;

public class TotalRankView extends RankViewBase {

    public TotalRankView(Context context, ILiveRoomProvider liveRoomProvider) {
        super(context, liveRoomProvider);
    }

    @Override
    protected Bitmap getTargetBitmap(RankLottieEffectInfo lottieEffectInfo, LottieAnimationView lottieAnimationView, String fileName, String bitmapId, int width, int height) {
        super.getTargetBitmap(lottieEffectInfo, lottieAnimationView, fileName, bitmapId, width, height);
        Bitmap bitmap = null;
        if (TextUtils.equals(fileName, IMAGES[1])) {
            bitmap = null;
        } else if (TextUtils.equals(fileName, IMAGES[2])) {
            bitmap = null;
        } else if (TextUtils.equals(fileName, IMAGES[3])) {
            bitmap = null;
        } else if (TextUtils.equals(fileName, IMAGES[0])) {
            String text = mContext.getResources().getString(R.string.video_many_people_total_rank);
            bitmap = createTitleBitmap(width, height, text);
        } else {
            bitmap = lottieEffectInfo.getBitMapFromAssets(fileName, mContext);
        }
        return bitmap;
    }

    @Override
    public void onClickClose() {
        super.onClickClose();
        LightLiveSnoLog.snoCloseTotalRank(mLiveRoomProvider.getDLLogger(), "initiative", mInteractId);
    }

    @Override
    public void onReceiveClose() {
        super.onReceiveClose();
        if (!isCloseRank()) {
            LightLiveSnoLog.snoCloseTotalRank(mLiveRoomProvider.getDLLogger(), "passive", mInteractId);
        }
    }
}
