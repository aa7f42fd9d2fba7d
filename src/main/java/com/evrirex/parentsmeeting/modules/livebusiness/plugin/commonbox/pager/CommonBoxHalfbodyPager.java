/*
 * Half-body live variant of the common box pager; its only change is when the Lottie animation
 * gets scaled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

/**
 * Description:半身直播宝箱
 */
public class CommonBoxHalfbodyPager extends CommonBoxPager {

    public CommonBoxHalfbodyPager(Context context,
                             BaseLivePluginDriver baseLivePluginDriver,
                             ILiveRoomProvider liveRoomProvider,
                             int goldNum,
                             String clickTip, String message,
                             boolean hasCard, boolean isMastermind,
                             TreasureChestListener treasureChestListener) {
        super(context, baseLivePluginDriver, liveRoomProvider, goldNum, clickTip,
                message, hasCard, isMastermind, treasureChestListener);
    }

    /**
     * Scaling by previewScalefX is handed to the parent only when the room mode, read from the
     * live room provider's room data, counts as training mode. In any other mode the animation
     * keeps its size.
     */
    @Override
    public void scaleLottieView(LottieAnimationView lottieAnimationView, float previewScalefX) {
        if (LiveBussUtil.isInTraningMode(liveRoomProvider.getDataStorage().getRoomData().getMode())) {
            super.scaleLottieView(lottieAnimationView, previewScalefX);
        }
    }
}
