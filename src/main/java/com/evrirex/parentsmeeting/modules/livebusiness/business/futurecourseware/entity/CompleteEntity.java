package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity;

import org.json.JSONObject;

public class CompleteEntity {
    public String involveMethod;
    public JSONObject jsonObject;
    public Object message;

    public CompleteEntity() {
    }

    public CompleteEntity(String involveMethod, JSONObject jsonObject) {
        this.involveMethod = involveMethod;
        this.jsonObject = jsonObject;
    }

    public Object getMessage() {
        return message;
    }

    public Object getWhere() {
        return null;
    }
}
