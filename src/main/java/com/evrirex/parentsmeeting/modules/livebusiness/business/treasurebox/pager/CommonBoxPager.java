/*
 * Shows the treasure-box pager for collecting gold, reusing TreasureBoxBasePager. It hides single
 * text views before the base shaking and opening animations run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.pager;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 文件描述：领取金币------打开宝箱
 */
public class CommonBoxPager extends TreasureBoxBasePager {

    public CommonBoxPager(Context mContext, LiveGetInfo mLiveGetInfo, int addGold, String declare,
                          String message, boolean isChongYongCard, boolean isMastermindRoom, TreasureChestListener treasureChestListener) {
        super(mContext, mLiveGetInfo, addGold, declare, message, isChongYongCard, isMastermindRoom, treasureChestListener);
        // Runs after the super constructor, so the base pager's views and fields are already set
        // when data and listeners are set up.
        initData();
        initListener();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    /**
     * 领取成功后点击提示的文字消失，只显示金币倒计时
     */
    @Override
    public void showBoxShakingAnimation() {
        // The null check covers a warning view the base layout may not provide. Hiding it first
        // leaves only the gold countdown visible during the shake.
        if (null != tvTreasureWarning)
            tvTreasureWarning.setVisibility(View.GONE);
        super.showBoxShakingAnimation();
    }


    /**
     * 打开特殊的图片 领取成功 只是金币缩放动画
     */
    @Override
    public void openOldBoxAnimation() {
        // Hides the countdown before the base animation, so only the gold scaling shows.
        if (null != tvCountDown)
            tvCountDown.setVisibility(View.GONE);
        super.openOldBoxAnimation();
    }


}
