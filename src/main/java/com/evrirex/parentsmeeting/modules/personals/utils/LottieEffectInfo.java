package com.evrirex.parentsmeeting.modules.personals.utils;

// @gen
public class LottieEffectInfo {
    private String jsonStr;

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
