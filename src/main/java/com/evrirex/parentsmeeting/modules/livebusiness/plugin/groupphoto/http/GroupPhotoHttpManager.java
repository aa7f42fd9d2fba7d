/*
 * Sends the group-photo plugin's two JSON POST requests through a shared LiveHttpAction. Each
 * endpoint is looked up by key in the module's init configuration JSON, which is held since
 * construction. The URL is resolved again on every call rather than cached, and the response goes
 * straight to the caller's HttpCallBack.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.http;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.GetStatisticsParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.PublishPhotoParams;

public class GroupPhotoHttpManager {

    private final LiveHttpAction mLiveHttpManager;
    private String mInitModuleJsonStr;

    public GroupPhotoHttpManager(LiveHttpAction liveHttpAction, String initModuleJsonStr) {
        this.mLiveHttpManager = liveHttpAction;
        this.mInitModuleJsonStr = initModuleJsonStr;
    }

    public void getStatistics(GetStatisticsParams getStatisticsParams, HttpCallBack httpCallBack) {
        // The endpoint comes from the "StuStatisticsGet" key of the init JSON, and the params
        // object is sent as the JSON body.
        String stringValue = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "StuStatisticsGet");
        mLiveHttpManager.sendJsonPost(stringValue, getStatisticsParams, httpCallBack);
    }

    public void publishPhoto(PublishPhotoParams publishPhotoParams, HttpCallBack httpCallBack) {
        // Same pattern as getStatistics, using the "savePhotos" key.
        String stringValue = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "savePhotos");
        mLiveHttpManager.sendJsonPost(stringValue, publishPhotoParams, httpCallBack);
    }

}
