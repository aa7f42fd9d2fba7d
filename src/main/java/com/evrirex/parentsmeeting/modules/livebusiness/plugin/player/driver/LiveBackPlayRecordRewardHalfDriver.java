/*
 * Behaves exactly like LiveBackPlayHalfDriver, since its only override just calls the superclass.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 录播奖励
 */
public class LiveBackPlayRecordRewardHalfDriver extends LiveBackPlayHalfDriver {

    public LiveBackPlayRecordRewardHalfDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected void initIJKPlayer(String region) {
        super.initIJKPlayer(region);
    }
}
