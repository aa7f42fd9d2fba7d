/*
 * Sends two group-photo requests as JSON POSTs through the shared LiveHttpAction: one fetches
 * student statistics and the other saves photos. Each URL is looked up at call time with
 * mGetInfo.getProperties(220, name). The params object and callback are handed on unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.GetStatisticsParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.PublishPhotoParams;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class GroupPhotoHttpManager {

    private final LiveHttpAction mLiveHttpManager;
    private final LiveGetInfo mGetInfo;

    public GroupPhotoHttpManager(LiveHttpAction liveHttpManager, LiveGetInfo getInfo) {
        mLiveHttpManager = liveHttpManager;
        mGetInfo = getInfo;
    }

    /**
     * The URL comes from the StuStatisticsGet entry; getStatisticsParams is posted as the JSON
     * body and the callback receives the response.
     */
    public void getStatistics(GetStatisticsParams getStatisticsParams, HttpCallBack callback){
        String url = mGetInfo.getProperties(220, "StuStatisticsGet");
        mLiveHttpManager.sendJsonPost(url,getStatisticsParams,callback);
    }


    public void publishPhoto(PublishPhotoParams publishPhotoParams,HttpCallBack callback){

        String url = mGetInfo.getProperties(220,"savePhotos");
        mLiveHttpManager.sendJsonPost(url,publishPhotoParams,callback);
    }


}
