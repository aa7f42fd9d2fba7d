/*
 * Treasure box pager for 3v3 live classes, built on TreasureBoxBasePager with module id 101 and no
 * Lottie scaling.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

/**
 * Description:3v3直播-宝箱
 */
public class TreasureBox3v3Pager extends TreasureBoxBasePager {

    public TreasureBox3v3Pager(Context context,
                               BaseLivePluginDriver baseLivePluginDriver,
                               ILiveRoomProvider liveRoomProvider,
                               int goldNum,
                               String clickTip, String message,
                               boolean hasCard, boolean isMastermind,
                               TreasureChestListener treasureChestListener) {
        super(context, baseLivePluginDriver, liveRoomProvider, goldNum, clickTip, message, hasCard, isMastermind, treasureChestListener);
        // Assigned after the base constructor has returned.
        setMoudleId(101);
    }

    /**
     * Empty body: the animation is not scaled by previewScalefX.
     */
    @Override
    public void scaleLottieView(LottieAnimationView lottieAnimationView, float previewScalefX) {

    }
}
