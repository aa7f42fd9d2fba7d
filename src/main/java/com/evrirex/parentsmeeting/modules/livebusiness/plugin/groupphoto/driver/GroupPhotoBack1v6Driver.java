/*
 * Replay group-photo driver identical to its parent except that it reports true for the 1v6 flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 1V6集体合影（回放）
 */
public class GroupPhotoBack1v6Driver extends GroupPhotoBackDriver{

    public GroupPhotoBack1v6Driver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    public boolean getIs1v6Class() {
        return true;
    }
}
