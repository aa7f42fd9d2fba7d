package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.entity;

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

    public int businessType;
    public String classId;
    public double d;
    public boolean flag;
    public boolean flag2;
    public boolean newArt;
    public boolean right;
    public String srcType;
    public String string;
    public String string2;
    public String string3;
    public String string4;
    public String string5;
    public String string6;
    public String string7;
    public String testDay;
    public String testId;
    public String testResult;
    public String type;
    public int value;
    public double voiceTime;

    public int getBusinessType() {
        return businessType;
    }

    public String getClassId() {
        return classId;
    }

    public String getSrcType() {
        return srcType;
    }

    public String getTestDay() {
        return testDay;
    }

    public String getTestId() {
        return testId;
    }

    public String getTestResult() {
        return testResult;
    }

    public String getType() {
        return type;
    }

    public double getVoiceTime() {
        return voiceTime;
    }

    public boolean isNewArt() {
        return newArt;
    }

    public boolean isRight() {
        return right;
    }
}
