/*
 * Photo wall flow that differs from PhotoWallBll only in the pager it shows: addView calls
 * createPhotoView on each start, and this override builds a PhotoWall1v6Pager in place of the
 * default PhotoWallPager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.view.PhotoWall1v6Pager;

public class PhotoWall1v6Bll extends PhotoWallBll {
    public PhotoWall1v6Bll(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(context, baseLivePluginDriver, liveRoomProvider);
    }

    @Override
    protected void createPhotoView() {
        photoWallPager = new PhotoWall1v6Pager(mContext, baseLivePluginDriver, liveRoomProvider);
    }
}
