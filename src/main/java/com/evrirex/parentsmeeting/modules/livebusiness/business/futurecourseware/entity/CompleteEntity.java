package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity;

import org.json.JSONObject;

/** A courseware page's loadComplete message, kept to be replayed when the page is shown. */
public class CompleteEntity {
    public String involveMethod;
    public JSONObject jsonObject;

    public CompleteEntity() {
    }

    public CompleteEntity(String involveMethod, JSONObject jsonObject) {
        this.involveMethod = involveMethod;
        this.jsonObject = jsonObject;
    }

    public JSONObject getMessage() {
        return jsonObject;
    }

    public String getWhere() {
        return involveMethod;
    }
}
