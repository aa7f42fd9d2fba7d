/*
 * Replay driver for recorded lessons that differs from CommonBoxBackDriver only in making the box
 * card open by itself.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * Description:
 * 录播回看的宝箱
 */
public class CommonBoxRecordBackDriver extends CommonBoxBackDriver {

    public CommonBoxRecordBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle savedInstanceState) {
        super(mLiveRoomProvider, savedInstanceState);
    }


    @Override
    protected void setOpenType() {
        // Uses commonBoxPager with no null check, so the pager must already be built; 12000 is
        // passed as the auto-open time.
        commonBoxPager.setAutoOpenCard(true);
        commonBoxPager.setAutoOpenTime(12000);
    }
}
