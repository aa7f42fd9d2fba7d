/*
 * Same driver, but it reports itself as a 1v6 class, which switches on the roll-animation and
 * fullscreen branches whenever the new-stage flag is set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 连麦
 *
 */
public class Group1v1Speech1v6Driver extends Group1v1Driver {

    public Group1v1Speech1v6Driver(ILiveRoomProvider mLiveRoomProvider, Bundle mSaveBundle) {
        super(mLiveRoomProvider, mSaveBundle);

    }

    @Override
    public boolean getIs1v6Class() {
        return true;
    }
}
