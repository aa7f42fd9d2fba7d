/*
 * Round ranking variant of RankViewBase: it chooses the Lottie frames for the round page and logs
 * closes with the interaction id. A tap on close is logged as "initiative". A close that comes
 * from a message or event is logged as "passive", but only if the page was not already closed.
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

public class RoundRankView extends RankViewBase {

    public RoundRankView(Context context,
                         ILiveRoomProvider liveRoomProvider) {
        super(context, liveRoomProvider);
    }

    @Override
    protected Bitmap getTargetBitmap(RankLottieEffectInfo lottieEffectInfo, LottieAnimationView lottieAnimationView, String fileName, String bitmapId, int width, int height) {
        super.getTargetBitmap(lottieEffectInfo, lottieAnimationView, fileName, bitmapId, width, height);
        Bitmap bitmap;
        if (TextUtils.equals(fileName, IMAGES[5])) {
            bitmap = null;
        } else if (TextUtils.equals(fileName, IMAGES[0])) {
            String text = mContext.getResources().getString(R.string.video_many_people_round_rank);
            bitmap = createTitleBitmap(width, height, text);
        } else {
            bitmap = lottieEffectInfo.getBitMapFromAssets(fileName, mContext);
        }
        return bitmap;
    }

    @Override
    public void onClickClose() {
        super.onClickClose();
        LightLiveSnoLog.snoCloseRoundRank(mLiveRoomProvider.getDLLogger(), mInteractId, "initiative");
    }

    @Override
    public void onReceiveClose() {
        super.onReceiveClose();
        if (!isCloseRank()) {
            LightLiveSnoLog.snoCloseRoundRank(mLiveRoomProvider.getDLLogger(), mInteractId, "passive");
        }
    }

}
