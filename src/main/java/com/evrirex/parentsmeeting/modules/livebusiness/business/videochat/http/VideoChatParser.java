/*
 * Turns the raise-hand statistics response into a RaiseHandStatisticsEntity by reading four fields
 * from the response's JSON object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.http;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.RaiseHandStatisticsEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：视频聊天接口的解析
 */

public class VideoChatParser extends HttpResponseParser {

    /**
     * 举手统计接口的解析
     *
     * @param responseEntity
     * @return
     */
    public RaiseHandStatisticsEntity raiseHandStatisticsParser(ResponseEntity responseEntity) {
        // A new entity is returned even when parsing fails, so callers cannot tell a failed parse
        // from real default values.
        RaiseHandStatisticsEntity raiseHandStatisticsEntity = new RaiseHandStatisticsEntity();
        // The response payload is cast to JSONObject outside the try block, so the JSON object
        // must already be present.
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        // Fields are read in order and the first missing or mistyped key stops the rest; if
        // "applyNum" is absent, planLinkFlag and linkNum are set while applyNum stays 0 and token
        // stays null.
        try {
            raiseHandStatisticsEntity.setPlanLinkFlag(jsonObject.getBoolean("planLinkFlag"));
            raiseHandStatisticsEntity.setLinkNum(jsonObject.getInt("linkNum"));
            raiseHandStatisticsEntity.setApplyNum(jsonObject.getInt("applyNum"));
            raiseHandStatisticsEntity.setToken(jsonObject.getString("token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return raiseHandStatisticsEntity;
    }
}
