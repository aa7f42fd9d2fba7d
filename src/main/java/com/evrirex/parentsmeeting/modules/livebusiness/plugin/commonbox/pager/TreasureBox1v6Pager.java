/*
 * Treasure box pager for 1v6 live classes. It tags itself with module id 218 on construction and
 * turns off Lottie scaling, keeping the rest of TreasureBoxBasePager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public class TreasureBox1v6Pager extends TreasureBoxBasePager {
    public TreasureBox1v6Pager(Context context,
                               BaseLivePluginDriver baseLivePluginDriver,
                               ILiveRoomProvider liveRoomProvider,
                               int goldNum,
                               String clickTip, String message,
                               boolean hasCard, boolean isMastermind,
                               TreasureChestListener treasureChestListener) {
        super(context, baseLivePluginDriver, liveRoomProvider, goldNum, clickTip, message, hasCard, isMastermind, treasureChestListener);
        // Set after the base constructor has returned, so that constructor runs before the id is
        // assigned.
        setMoudleId(218);
    }

    /**
     * Returns the base margin unchanged.
     */
    @Override
    protected int getLeftMargin() {
        return super.getLeftMargin();
    }

    // 1v6直播，暂不需要对lottie缩小
    @Override
    public void scaleLottieView(LottieAnimationView lottieAnimationView, float previewScalefX) {

    }
}
