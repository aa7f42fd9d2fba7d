/*
 * Immediate-submit photo wall flow that shows the 1v6 pager. createPhotoView, called by addView on
 * each start, builds a PhotoWall1v6Pager, while submission and the session lifecycle come from
 * PhotoWallImmediacyBll and PhotoWallBll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.view.PhotoWall1v6Pager;

public class PhotoWallImmediacy1v6Bll extends PhotoWallImmediacyBll {
    public PhotoWallImmediacy1v6Bll(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(context, baseLivePluginDriver, liveRoomProvider);
    }

    @Override
    protected void createPhotoView() {
        photoWallPager = new PhotoWall1v6Pager(mContext, baseLivePluginDriver, liveRoomProvider);
    }
}
