/*
 * Returns the int "value" field of the response's JSON object; optInt yields 0 when the field is
 * missing or not numeric.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.http;

import com.evrirex.common.http.ResponseEntity;

import org.json.JSONObject;

public class DirectionalRedPackageHttpParse {

    public int parseGold(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        int value = jsonObject.optInt("value");
        return value;
    }
}
