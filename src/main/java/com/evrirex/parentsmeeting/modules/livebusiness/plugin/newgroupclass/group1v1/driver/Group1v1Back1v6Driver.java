/*
 * Playback driver for the 1v6 class variant; it behaves like its parent except that it reports
 * itself as a 1v6 class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

public class Group1v1Back1v6Driver extends Group1v1BackDriver {

    public Group1v1Back1v6Driver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    /**
     * Sends the parent down its 1v6 branches.
     */
    @Override
    public boolean getIs1v6Class() {
        return true;
    }
}
