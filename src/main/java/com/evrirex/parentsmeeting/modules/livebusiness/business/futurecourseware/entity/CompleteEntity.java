package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity;

import org.json.JSONObject;

public class CompleteEntity {
    public String involveMethod;
    public JSONObject jsonObject;
    public String message;
    public String where;

    public CompleteEntity() {
    }

    public CompleteEntity(String involveMethod, JSONObject jsonObject) {
        this.involveMethod = involveMethod;
        this.jsonObject = jsonObject;
    }

    public String getMessage() {
        return message;
    }

    public String getWhere() {
        return where;
    }
}
