package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity;

import org.json.JSONObject;

/**
 * An answer ready to be submitted: the address it goes to and its JSON body.
 */
public class FeatureAnswerRequestInfo {
    private String url;
    private JSONObject jsonObject;

    public FeatureAnswerRequestInfo(String url, JSONObject jsonObject) {
        this.url = url;
        this.jsonObject = jsonObject;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public String toString() {
        return "FeatureAnswerRequestInfo{url='" + url + "', json=" + jsonObject + '}';
    }
}
