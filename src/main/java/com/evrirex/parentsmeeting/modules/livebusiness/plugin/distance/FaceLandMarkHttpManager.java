/*
 * Sends the eye-distance result as a JSON POST through the live HTTP manager inherited from
 * EntityClassPKHttpManager. reportProjectEye serializes the given object into the request body and
 * passes the caller's callback through unchanged. When no HTTP manager is available it returns at
 * once, so the callback never fires and the caller's flags are not reset.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.http.EntityClassPKHttpManager;

import org.json.JSONObject;

public class FaceLandMarkHttpManager extends EntityClassPKHttpManager {

    public FaceLandMarkHttpManager(LiveHttpAction httpAction, ILiveRoomProvider roomProvider) {
        super(httpAction, roomProvider);
    }

    public void reportProjectEye(String url, JSONObject jsonObject,
                                 HttpCallBack callBack) {
        if (getLiveHttpManager() == null) {
            return;
        }
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.setJson(jsonObject.toString());
        getLiveHttpManager().sendJsonPostDefault(url, requestParams, callBack);
    }


}
