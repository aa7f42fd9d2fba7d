/*
 * Live-side photo-wall driver that behaves exactly like PhotoWallImmediacyDriver except for the
 * Bll type it builds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll.PhotoWallImmediacy1v6Bll;

public class PhotoWallImmediacy1v6Driver extends PhotoWallImmediacyDriver {

    public PhotoWallImmediacy1v6Driver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    /**
     * Only the Bll type changes; the base class still wires the HTTP manager and the release
     * listener.
     */
    @Override
    protected void createBll() {
        photoWallBll = new PhotoWallImmediacy1v6Bll(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
    }
}
