/*
 * Sends a chat-interaction answer to the server: submitChatInteract packs the ID, answer and user
 * name into a JSON body and posts it through the LiveHttpAction passed to the constructor, which
 * later reports to the given callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.http;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatInteractHttpManager {
    private LiveHttpAction mLiveHttpAction;

    public ChatInteractHttpManager(LiveHttpAction liveHttpAction){
        mLiveHttpAction = liveHttpAction;
    }

    /**
     * 提交聊天互动测评结果
     */
    public void submitChatInteract(String url, String interId,
                                   String interAnswer, String userName,
                                   HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        // If building the JSON fails, the exception is only printed, no request goes out and the
        // callback is never called.
        try {
            jsonObject.put("inter_id", interId);
            jsonObject.put("inter_answer", interAnswer);
            jsonObject.put("user_name", userName);
            jsonObject.put("source", 0);
            httpRequestParams.setJson(jsonObject.toString());
            mLiveHttpAction.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
