/*
 * Driver variant that differs from FaceLandMarkDriver only by answering true from is3V3Mode; all
 * detection behaviour is inherited.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

public class FaceLandMark3V3Driver extends FaceLandMarkDriver {
    public FaceLandMark3V3Driver(ILiveRoomProvider mLiveRoomProvider, Bundle mInitData) {
        super(mLiveRoomProvider, mInitData);
    }

    @Override
    public boolean is3V3Mode() {
        return true;
    }
}
