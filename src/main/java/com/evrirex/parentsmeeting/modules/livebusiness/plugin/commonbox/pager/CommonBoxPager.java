/*
 * Common treasure box pager that extends TreasureBoxBasePager by hiding one text view before each
 * of two animations starts.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager;

import android.content.Context;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

/**
 * Description:普通宝箱
 */
public class CommonBoxPager extends TreasureBoxBasePager {
    public CommonBoxPager(Context context,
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
     * The warning text is hidden before the shaking animation begins. The step is skipped when the
     * view is null.
     */
    @Override
    public void showBoxShakingAnimation() {
        if (tvTreasureWarning != null) {
            tvTreasureWarning.setVisibility(View.GONE);
        }
        super.showBoxShakingAnimation();
    }

    /**
     * Likewise hides the countdown before the old opening animation runs, so it is not shown while
     * the box opens.
     */
    @Override
    public void openOldBoxAnimation() {
        if (tvCountDown != null) {
            tvCountDown.setVisibility(View.GONE);
        }
        super.openOldBoxAnimation();
    }
}
