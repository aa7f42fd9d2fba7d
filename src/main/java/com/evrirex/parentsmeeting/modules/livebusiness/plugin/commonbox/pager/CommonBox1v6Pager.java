/*
 * 1v6 variant of the common treasure box that keeps all CommonBoxPager behaviour and constructor
 * arguments but turns off Lottie scaling.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

/**
 * Description:1v6 普通宝箱
 */
public class CommonBox1v6Pager extends CommonBoxPager {

    public CommonBox1v6Pager(Context context,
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
     * Left empty, so the animation is never resized by previewScalefX and the base scaling is
     * skipped.
     */
    @Override
    public void scaleLottieView(LottieAnimationView lottieAnimationView, float previewScalefX) {
    }
}
