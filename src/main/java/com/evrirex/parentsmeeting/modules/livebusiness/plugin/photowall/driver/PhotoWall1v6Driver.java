/*
 * Plugs PhotoWall1v6Bll into PhotoWallDriver by overriding its createBll hook, which builds the
 * bll from the room's weakly referenced Context, this driver and the room provider.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll.PhotoWall1v6Bll;

public class PhotoWall1v6Driver extends PhotoWallDriver {

    public PhotoWall1v6Driver(ILiveRoomProvider mLiveRoomProvider, Bundle mPluginConfig) {
        super(mLiveRoomProvider, mPluginConfig);
    }

    @Override
    protected void createBll() {
        photoWallBll = new PhotoWall1v6Bll(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
    }
}
