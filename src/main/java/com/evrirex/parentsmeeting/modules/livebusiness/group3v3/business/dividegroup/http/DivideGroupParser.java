/*
 * Reads the "grouped" flag from a response, returning false when the response, its JSON body or
 * the key is missing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.http;

import com.evrirex.common.http.ResponseEntity;

import org.json.JSONObject;

/**
 * 解析接口
 *
 */

public class DivideGroupParser {

    public boolean parseJudgeGroup(ResponseEntity responseEntity) {
        if (responseEntity == null) {
            return false;
        }
        // The cast throws ClassCastException if getJsonObject returns anything other than an
        // org.json JSONObject.
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (jsonObject != null) {
            // optBoolean yields false when the key is absent or its value is neither a boolean nor
            // the text "true" or "false".
            return jsonObject.optBoolean("grouped");
        }
        return false;
    }
}
