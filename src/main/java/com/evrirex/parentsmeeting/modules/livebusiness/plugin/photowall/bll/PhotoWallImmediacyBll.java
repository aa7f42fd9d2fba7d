/*
 * Photo wall flow that submits each picture right away. Only the submission changes: it reads the
 * "upload" URL from the module init JSON and sends the interaction id, elapsed seconds, image path
 * and playback flag, without the courseware, package and page ids.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;

public class PhotoWallImmediacyBll extends PhotoWallBll {
    public PhotoWallImmediacyBll(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(context, baseLivePluginDriver, liveRoomProvider);
    }

    @Override
    protected void submitPhotoWallPic(final String path, final AbstractBusinessDataCallBack dataCallBack, int isPlayback) {

        String url = LivePluginConfigUtil.getStringValue(baseLivePluginDriver.getInitModuleJsonStr(), "upload");
        // Elapsed seconds are computed as in the base class, so overtime seconds are counted too.
        getHttpManager().submitPhotoWallPictureImmediacy(url, interactId, (totalTime - mTimeLimit), path, isPlayback, liveRoomProvider, dataCallBack);
    }
}
