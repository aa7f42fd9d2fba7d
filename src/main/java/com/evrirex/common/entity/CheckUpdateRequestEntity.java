/*
 * Mutable bean that gathers the update-check parameters as Strings, one setter and getter per
 * field, with no defaults, checks or formatting, so every field is null until set. Values such as
 * versions and the grade are kept as text, and nothing here parses or compares them.
 */
package com.evrirex.common.entity;

/**
 * Parameters of the app update check: the client version and the device, place and user data
 * the update service decides on. shendunExtend is optional.
 */
public class CheckUpdateRequestEntity {
    /**
     * The class enforces none of its fields, so a required one left null is not caught here and
     * travels on with the request.
     */
    private String shendunClientVersion;
    private String shendunModel;
    private String shendunCity;
    private String shendunSystemVersion;
    private String shendunOperator;
    private String shendunGrade;
    private String shendunSubject;
    private String shendunChannelName;
    /**
     * The device id is stored as given; nothing here generates, normalizes or caches it.
     */
    private String shendunDeviceId;
    private String shendunExtend;

    public String getShendunClientVersion() {
        return shendunClientVersion;
    }

    public void setShendunClientVersion(String shendunClientVersion) {
        this.shendunClientVersion = shendunClientVersion;
    }

    public String getShendunModel() {
        return shendunModel;
    }

    public void setShendunModel(String shendunModel) {
        this.shendunModel = shendunModel;
    }

    public String getShendunCity() {
        return shendunCity;
    }

    public void setShendunCity(String shendunCity) {
        this.shendunCity = shendunCity;
    }

    public String getShendunSystemVersion() {
        return shendunSystemVersion;
    }

    public void setShendunSystemVersion(String shendunSystemVersion) {
        this.shendunSystemVersion = shendunSystemVersion;
    }

    public String getShendunOperator() {
        return shendunOperator;
    }

    public void setShendunOperator(String shendunOperator) {
        this.shendunOperator = shendunOperator;
    }

    public String getShendunGrade() {
        return shendunGrade;
    }

    public void setShendunGrade(String shendunGrade) {
        this.shendunGrade = shendunGrade;
    }

    public String getShendunSubject() {
        return shendunSubject;
    }

    public void setShendunSubject(String shendunSubject) {
        this.shendunSubject = shendunSubject;
    }

    public String getShendunChannelName() {
        return shendunChannelName;
    }

    public void setShendunChannelName(String shendunChannelName) {
        this.shendunChannelName = shendunChannelName;
    }

    public String getShendunDeviceId() {
        return shendunDeviceId;
    }

    public void setShendunDeviceId(String shendunDeviceId) {
        this.shendunDeviceId = shendunDeviceId;
    }

    public String getShendunExtend() {
        return shendunExtend;
    }

    public void setShendunExtend(String shendunExtend) {
        this.shendunExtend = shendunExtend;
    }
}
