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

    public Object businessType;
    public Object classId;
    public double d;
    public boolean flag;
    public boolean flag2;
    public boolean newArt;
    public boolean right;
    public Object srcType;
    public String string;
    public String string2;
    public String string3;
    public String string4;
    public String string5;
    public String string6;
    public String string7;
    public Object testDay;
    public Object testId;
    public Object testResult;
    public Object type;
    public int value;
    public Object voiceTime;

    public FeatureAnswerRequestInfo() {
    }

    public FeatureAnswerRequestInfo(int value, boolean flag, String string, String string2, String string3, String string4, String string5, String string6, String string7, double d, boolean flag2) {
        this.value = value;
        this.flag = flag;
        this.string = string;
        this.string2 = string2;
        this.string3 = string3;
        this.string4 = string4;
        this.string5 = string5;
        this.string6 = string6;
        this.string7 = string7;
        this.d = d;
        this.flag2 = flag2;
    }

    public Object getBusinessType() {
        return businessType;
    }

    public Object getClassId() {
        return classId;
    }

    public Object getSrcType() {
        return srcType;
    }

    public Object getTestDay() {
        return testDay;
    }

    public Object getTestId() {
        return testId;
    }

    public Object getTestResult() {
        return testResult;
    }

    public Object getType() {
        return type;
    }

    public Object getVoiceTime() {
        return voiceTime;
    }

    public boolean isNewArt() {
        return newArt;
    }

    public boolean isRight() {
        return right;
    }
}
