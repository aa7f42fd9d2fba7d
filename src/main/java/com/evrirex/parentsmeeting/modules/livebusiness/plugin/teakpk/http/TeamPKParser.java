/*
 * Reads the grouped flag from a response's JSON object and treats a null response, a null object
 * or an absent field as not grouped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.http;

import com.evrirex.common.http.ResponseEntity;

import org.json.JSONObject;

public class TeamPKParser {


    public boolean parseJudgeGroup(ResponseEntity responseEntity) {
        if (responseEntity == null) {
            return false;
        }
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (null != jsonObject) {
            return jsonObject.optBoolean("grouped");
        }
        return false;
    }
}
