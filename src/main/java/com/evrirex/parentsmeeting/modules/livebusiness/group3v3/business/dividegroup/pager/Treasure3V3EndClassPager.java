/*
 * Shows the system reward box after class by reusing the shared treasure-box pager. The
 * constructor runs the base setup, then `initData` and `initListener`. The two animation overrides
 * each hide one label before the base animation runs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.pager;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 文件描述： 下课后系统奖励
 */

public class Treasure3V3EndClassPager extends TreasureBoxBasePager {
    public Treasure3V3EndClassPager(Context context, LiveGetInfo liveGetInfo, int goldNum, String clickTip,
                                    String message, boolean hasCard, boolean isMastermind, TreasureBoxBasePager.TreasureChestListener treasureChestListener) {
        super(context, liveGetInfo, goldNum, clickTip, message, hasCard, isMastermind, treasureChestListener);

        // The base constructor runs first, so `initData` and `initListener` run with every
        // inherited field already set from the constructor arguments.
        initData();
        initListener();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void showBoxShakingAnimation() {
        // The warning view is null-checked because the base layout may not provide it.
        if (tvTreasureWarning != null) {
            //摇晃宝箱的时候，隐藏警告提示
            tvTreasureWarning.setVisibility(View.GONE);
        }
        super.showBoxShakingAnimation();
    }

    @Override
    public void openOldBoxAnimation() {
        // The countdown is hidden before the open animation starts, so it is not visible while the
        // box opens.
        if (tvCountDown != null) {
            //开宝箱的时候，隐藏倒计时
            tvCountDown.setVisibility(View.GONE);
        }
        super.openOldBoxAnimation();
    }
}
