/*
 * Live media-control driver that behaves like MediaControlLiveDriver, except that getLivePattern
 * returns 13.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

public class YWMediaControlLiveDriver extends MediaControlLiveDriver {
    public YWMediaControlLiveDriver(ILiveRoomProvider liveProvider, Bundle bundle) {
        super(liveProvider, bundle);
    }

    @Override
    protected int getLivePattern() {
        return 13;
    }
}
