/*
 * Turns the grouping-check response into a boolean. The result is true only when its JSON object's
 * grouped value is true; a missing response, body or key yields false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.http;

import com.evrirex.common.http.ResponseEntity;

import org.json.JSONObject;

public class TeamPKParser {

    public boolean parseJudgeGroup(ResponseEntity responseEntity) {
        if (responseEntity == null) {
            return false;
        }
        // The body is cast, so a non-null body of another type throws ClassCastException.
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (jsonObject != null) {
            return jsonObject.optBoolean("grouped");
        }
        return false;
    }

}
