/*
 * A variant of CommonBoxDriver that keeps its message handling, reward request and show flow, and
 * overrides only where the box goes and which pager is built. The box is placed in the live_video
 * region instead of ppt, and a CommonBox1v6Pager is created with the same prompt text and card
 * setup.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.config.CommonBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.CommonBox1v6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBoxBasePager;

/**
 * 通用宝箱
 */
public class CommonBox1v6Driver extends CommonBoxDriver {
    public CommonBox1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle initBundle) {
        super(liveRoomProvider, initBundle);
    }

    @Override
    protected void addBoxPager() {
        LiveViewRegion viewRegion = new LiveViewRegion("live_video");
        String level = getPluginConfData().getViewLevel("commonbox_view");
        mLiveRoomProvider.addView(this, commonBoxPager, level, viewRegion);
    }

    @Override
    protected void createBoxPager(final boolean cardState, int goldCount, String url, String name, int level) {
        // Unlike the base version, setLevelKey is not called on the new pager.
        commonBoxPager = new CommonBox1v6Pager(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider, goldCount, "点击宝箱，获取奖励", "", cardState, false, new TreasureBoxBasePager.TreasureChestListener() {
            /** 宝箱打开获取金币 */
            @Override
            public void openTreasureChest() {
                // interactionId is read when the click happens, so the event carries the id
                // current at that moment rather than the one at creation.
                CommonBoxLog.sno100_3(mLiveRoomProvider.getDLLogger(), interactionId, cardState);
            }

            /** 宝箱关闭，隐藏通用宝箱插件 */
            @Override
            public void closeTreasureChest(boolean isGetGold) {
                // The pager is removed and destroyed whether or not gold was taken, and the field is
                // cleared in every case. This listener does not call destroySelf, so the driver
                // stays alive for a later box.
                if (commonBoxPager != null && commonBoxPager.getRootView() != null) {
                    mLiveRoomProvider.removeView(commonBoxPager);
                    commonBoxPager.onDestroy();
                }
                commonBoxPager = null;
            }
        });

        // Card URL, name and level are applied only when the server returned a non-empty card URL;
        // otherwise the pager keeps its own values for them.
        if (cardState) {
            commonBoxPager.setCardURL(url);
            commonBoxPager.setCardName(name);
            commonBoxPager.setCardLevel(level);
        }
    }
}
