/*
 * Holds one answer submission in one of two shapes, chosen by the constructor: a URL with a JSON
 * body, or a set of form-field values. Each constructor fills only its own fields and leaves the
 * other shape at Java defaults. Only the URL and JSON body have setters, so the form fields are
 * fixed once the object is built. Readers should check getBusinessType() or a null URL to tell
 * which shape they hold.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity;

import org.json.JSONObject;

/**
 * An answer ready to be submitted: the address it goes to and its JSON body; or (business type 1)
 * an old live room's H5 voice answer, submitted as the form fields below.
 */
public class FeatureAnswerRequestInfo {
    private String url;
    private JSONObject jsonObject;
    private int businessType;
    private boolean isNewArt;
    private String srcType;
    private String testId;
    private String testResult;
    private String testDay;
    private String classId;
    private String type;
    private String isForce;
    private double voiceTime;
    private boolean isRight;

    /**
     * The form fields stay at their defaults here: businessType 0, the strings null, voiceTime 0.0
     * and both booleans false.
     */
    public FeatureAnswerRequestInfo(String url, JSONObject jsonObject) {
        this.url = url;
        this.jsonObject = jsonObject;
    }

    /**
     * url and jsonObject stay null here; setUrl and setJsonObject can still add them afterwards.
     */
    public FeatureAnswerRequestInfo(int businessType, boolean isNewArt, String srcType, String testId, String testResult,
                                    String testDay, String classId, String type, String isForce, double voiceTime,
                                    boolean isRight) {
        this.businessType = businessType;
        this.isNewArt = isNewArt;
        this.srcType = srcType;
        this.testId = testId;
        this.testResult = testResult;
        this.testDay = testDay;
        this.classId = classId;
        this.type = type;
        this.isForce = isForce;
        this.voiceTime = voiceTime;
        this.isRight = isRight;
    }

    public int getBusinessType() {
        return businessType;
    }

    public boolean isNewArt() {
        return isNewArt;
    }

    public String getSrcType() {
        return srcType;
    }

    public String getTestId() {
        return testId;
    }

    public String getTestResult() {
        return testResult;
    }

    public String getTestDay() {
        return testDay;
    }

    public String getClassId() {
        return classId;
    }

    public String getType() {
        return type;
    }

    public String getIsForce() {
        return isForce;
    }

    public double getVoiceTime() {
        return voiceTime;
    }

    public boolean isRight() {
        return isRight;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The only mutable parts, so a caller can redirect or rebuild the request body after
     * construction.
     */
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
        // Prints only the URL and JSON, so a form-field request logs as url='null', json=null even
        // though its fields are set.
        return "FeatureAnswerRequestInfo{url='" + url + "', json=" + jsonObject + '}';
    }
}
