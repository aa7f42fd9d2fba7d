/*
 * Holds one recorded-lesson metadata event as plain mutable fields. The class checks nothing, so
 * an end time before its begin time, or null JSON objects, are stored as given.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.enentsdata.entity;

import org.json.JSONObject;

/**
 * 录播课的一个元数据事件：类别、起止时间（秒）与属性。
 */
public class EventDataBean {
    private int category;
    private int beginTime;
    private int endTime;
    /**
     * Held by reference, so a caller that edits the JSONObject from getEventJson changes this bean
     * too.
     */
    private JSONObject eventJson;
    private JSONObject properties;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public JSONObject getEventJson() {
        return eventJson;
    }

    public void setEventJson(JSONObject eventJson) {
        this.eventJson = eventJson;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public void setProperties(JSONObject properties) {
        this.properties = properties;
    }
}
