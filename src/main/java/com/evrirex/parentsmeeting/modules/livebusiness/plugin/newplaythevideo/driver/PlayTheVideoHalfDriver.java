/*
 * Variant driver whose only change is setting isHalf inside setHalf, which the parent constructor
 * calls, so the action object is later built with isHalf true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

public class PlayTheVideoHalfDriver extends PlayTheVideoDriver{

    public PlayTheVideoHalfDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    protected void setHalf() {
        isHalf = true;
        super.setHalf();
    }
}
