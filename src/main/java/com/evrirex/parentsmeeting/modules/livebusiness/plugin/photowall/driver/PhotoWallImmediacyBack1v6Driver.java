/*
 * Playback-side driver identical to PhotoWallImmediacyBackDriver except that createBll builds a
 * PhotoWallImmediacy1v6Bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll.PhotoWallImmediacy1v6Bll;

public class PhotoWallImmediacyBack1v6Driver extends PhotoWallImmediacyBackDriver {
    public PhotoWallImmediacyBack1v6Driver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    /**
     * This is the same Bll type the live 1v6 driver builds.
     */
    @Override
    protected void createBll() {
        photoWallBll = new PhotoWallImmediacy1v6Bll(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
    }
}
