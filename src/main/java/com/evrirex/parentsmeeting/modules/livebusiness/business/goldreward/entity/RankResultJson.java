/*
 * Wraps one JSONObject in a public field; setJsonObject stores the reference, not a copy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity;

import org.json.JSONObject;

public class RankResultJson {
    public JSONObject jsonObject;

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
