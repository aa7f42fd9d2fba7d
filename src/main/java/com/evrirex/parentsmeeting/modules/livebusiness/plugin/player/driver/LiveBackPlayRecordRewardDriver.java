/*
 * Adds no behaviour of its own to LiveBackPlayTriDriver: both overrides only call the superclass.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 录播奖励
 */
public class LiveBackPlayRecordRewardDriver extends LiveBackPlayTriDriver {

    public LiveBackPlayRecordRewardDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    public void onPlaybackComplete() {
        super.onPlaybackComplete();
    }

    @Override
    protected void initIJKPlayer(String region) {
        super.initIJKPlayer(region);
    }
}
