/*
 * Half-body replay variant of CommonBoxBackDriver: it auto-opens the card and builds the box as a
 * CommonBoxHalfbodyPager. Closing the box tears the pager down and then always sends an
 * interaction notice, so the notice goes out whether or not the view was removed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.config.CommonBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.CommonBoxHalfbodyPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBoxBasePager;

/**
 * Description:
 * 半身录播的宝箱
 */
public class CommonBoxRecordHalfbodyBackDriver extends CommonBoxBackDriver {

    public CommonBoxRecordHalfbodyBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle savedInstanceState) {
        super(mLiveRoomProvider, savedInstanceState);
    }


    @Override
    protected void setOpenType() {
        // Same auto-open settings as CommonBoxRecordBackDriver; commonBoxPager must already exist
        // here.
        commonBoxPager.setAutoOpenCard(true);
        commonBoxPager.setAutoOpenTime(12000);
    }

    /**
     * Unlike the live half-body driver, this pager also gets the level key "commonbox_view", set
     * after any card details.
     */
    @Override
    protected void createBoxPager(final boolean hasCard, int gold, String cardUrl, String cardName, int cardLevel) {
        // 普通宝箱
        commonBoxPager = new CommonBoxHalfbodyPager(mLiveRoomProvider.getWeakRefContext().get()
                , CommonBoxRecordHalfbodyBackDriver.this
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
                // Here the parent check decides only the removal. onDestroy and clearing the field
                // run whenever isResumeVideo is true, and when it is false the pager is kept.
                if (isResumeVideo && commonBoxPager != null) {
                    if (commonBoxPager.getParent() != null) {
                        mLiveRoomProvider.removeView(commonBoxPager);
                    }
                    commonBoxPager.onDestroy();
                    commonBoxPager = null;
                }
                // The notice is keyed on CommonBoxBackDriver.class, not this class, and carries
                // interactionId with two empty trailing strings.
                InteractionNoticeBridge
                        .sendInteractionNotice(CommonBoxBackDriver.class, 0,
                        1, 91,interactionId,"","");
            }
        });
        if (hasCard) {
            commonBoxPager.setCardURL(cardUrl);
            commonBoxPager.setCardName(cardName);
            commonBoxPager.setCardLevel(cardLevel);
        }
        commonBoxPager.setLevelKey("commonbox_view");
    }
}
