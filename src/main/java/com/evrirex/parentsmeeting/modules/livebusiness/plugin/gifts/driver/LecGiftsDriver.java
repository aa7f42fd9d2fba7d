/*
 * Runs the same gift flow as GiftsDriver, except gift sends carry the student IRC id from the
 * enter config instead of the IRC nick.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

public class LecGiftsDriver extends GiftsDriver {


    public LecGiftsDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    protected String getIRCNick() {
        return liveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId();
    }


}
