/*
 * Builds a JSON body holding an interaction id, the chosen answer, the user name and a fixed
 * source of 0, and posts it to a caller-given URL through the LiveHttpAction supplied at
 * construction, with the caller's callback receiving the result.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatInteractHttpManager {

    private LiveHttpAction mLiveHttpAction;

    public ChatInteractHttpManager(LiveHttpAction liveHttpAction) {
        this.mLiveHttpAction = liveHttpAction;
    }


    public void submitChatInteract(String url, String inter_id, String inter_answer,String user_name,
                                   HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("inter_id", inter_id);
            jsonObject.put("inter_answer", inter_answer);
            jsonObject.put("user_name", user_name);
            jsonObject.put("source", 0);
            httpRequestParams.setJson(jsonObject.toString());
            mLiveHttpAction.sendJsonPostDefault(url, httpRequestParams, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
