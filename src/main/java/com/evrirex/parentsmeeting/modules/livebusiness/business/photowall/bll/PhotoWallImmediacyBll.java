/*
 * Same photo-wall flow as PhotoWallBll, but it submits through submitPhotoWallPictureImmediacy
 * with interactId, elapsed seconds, the playback flag and live info, and no courseware, package or
 * page ids.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.bll;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

public class PhotoWallImmediacyBll extends PhotoWallBll{
    public PhotoWallImmediacyBll(Context mContext, boolean isPlayBack) {
        super(mContext, isPlayBack);
    }

    @Override
    protected void submitPhotoWallPic(String path, AbstractBusinessDataCallBack callBack) {
        getHttpManager().submitPhotoWallPictureImmediacy(interactId, totalTime - mTimeLimit, path, isPlayBack ? 1 : 0, liveGetInfo, callBack);
    }
}
