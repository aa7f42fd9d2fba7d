/*
 * Playback variant that supplies a PhotoWall1v6Bll through the createBll hook;
 * PhotoWallBackDriver's createPhotoWallBll calls it on the first in-range topic, then attaches the
 * HTTP manager and the release listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll.PhotoWall1v6Bll;

public class PhotoWallBack1v6Driver extends PhotoWallBackDriver {

    public PhotoWallBack1v6Driver(ILiveRoomProvider mLiveRoomProvider, Bundle mPluginConfig) {
        super(mLiveRoomProvider, mPluginConfig);
    }

    @Override
    protected void createBll() {
        this.photoWallBll = new PhotoWall1v6Bll(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
    }

}
