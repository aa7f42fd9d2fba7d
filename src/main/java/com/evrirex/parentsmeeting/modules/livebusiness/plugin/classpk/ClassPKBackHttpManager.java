/*
 * Sends the two class PK requests as JSON POSTs through the HTTP manager inherited from
 * EntityClassPKHttpManager: one fetches the reward box and the other fetches the PK result. Both
 * use the given JSONObject, serialized, as the body.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.http.EntityClassPKHttpManager;

import org.json.JSONObject;

public class ClassPKBackHttpManager extends EntityClassPKHttpManager {

    public ClassPKBackHttpManager(LiveHttpAction liveHttpAction, ILiveRoomProvider iLiveRoomProvider) {
        super(liveHttpAction, iLiveRoomProvider);
    }

    public void getPkBackBox(String url, JSONObject params, HttpCallBack httpCallBack) {
        // Returning here means httpCallBack is never invoked, so a caller waiting on it gets no
        // completion or failure.
        if (getLiveHttpManager() == null) {
            return;
        }

        HttpRequestParams requestParams = new HttpRequestParams();
        // params must be non-null, because calling toString on null throws NullPointerException.
        requestParams.setJson(params.toString());
        getLiveHttpManager().sendJsonPostDefault(url, requestParams, httpCallBack);
    }

    public void getPkResult(String url, JSONObject params, HttpCallBack httpCallBack) {
        if (getLiveHttpManager() == null) {
            return;
        }

        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.setJson(params.toString());
        getLiveHttpManager().sendJsonPostDefault(url, requestParams, httpCallBack);
    }
}
