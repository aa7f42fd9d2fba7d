/*
 * Half-body variant of the common treasure box: it overrides the pager factory of CommonBoxDriver
 * so the box is shown as a CommonBoxHalfbodyPager held in the inherited commonBoxPager field. The
 * listener it attaches logs each opening and tears the pager down when the box closes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.config.CommonBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.CommonBoxHalfbodyPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBoxBasePager;

public class CommonBoxHalfbodyDriver extends CommonBoxDriver {

    public CommonBoxHalfbodyDriver(ILiveRoomProvider mLiveRoomProvider, Bundle savedInstanceState) {
        super(mLiveRoomProvider, savedInstanceState);
    }

    /**
     * Builds the pager with a fixed click tip, an empty message and false for isMastermind. Card
     * details are applied after construction, and only when hasCard is true.
     */
    @Override
    protected void createBoxPager(final boolean hasCard, int gold, String cardUrl, String cardName, int cardLevel) {
        // 普通宝箱
        commonBoxPager = new CommonBoxHalfbodyPager(mLiveRoomProvider.getWeakRefContext().get()
                , this
                , mLiveRoomProvider
                , gold
                , "点击宝箱，获取奖励", ""
                , hasCard, false
                , new TreasureBoxBasePager.TreasureChestListener() {
            @Override
            public void openTreasureChest() {
                CommonBoxLog.sno100_3(mLiveRoomProvider.getDLLogger(), interactionId,hasCard);
            }

            @Override
            public void closeTreasureChest(boolean isResumeVideo) {
                // The listener reads commonBoxPager at close time, not the instance it was built
                // with. The view is removed and then destroyed only when isResumeVideo is true and
                // a root view exists.
                if (isResumeVideo && commonBoxPager != null) {
                    if (commonBoxPager.getRootView() != null) {
                        mLiveRoomProvider.removeView(commonBoxPager);
                        commonBoxPager.onDestroy();
                    }
                }
                // Cleared on every close, even when isResumeVideo is false and the pager was
                // neither removed nor destroyed.
                commonBoxPager = null;
            }
        });
        if (hasCard) {
            commonBoxPager.setCardURL(cardUrl);
            commonBoxPager.setCardName(cardName);
            commonBoxPager.setCardLevel(cardLevel);
        }
    }
}
