/*
 * Holds one timed playback event: begin and end times inherited from TimePeriod, an action
 * timestamp, a category read from the JSON key "category", and a raw Gson properties tree. Events
 * sort by actionTs. The other fields are mutable state that MetaDataDispatch writes and reads
 * during replay. times counts start notices sent, and hasEnd records that an end notice went out;
 * destroy checks both.
 */
package com.evrirex.base.live.framework.playback.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class MetaDataEvent extends TimePeriod implements Comparable<MetaDataEvent> {
    @SerializedName("ActionTs")
    private long actionTs;
    public long actionDuration;
    @SerializedName("category")
    private int ircType;

    private JsonObject properties;

    private boolean endPoint = false;
    private boolean isAnswered;
    /**
     * 发题次数
     */
    private int times = 0;
    /**
     * 是否已经发过结束题
     */
    private boolean hasEnd = false;

    public int getIrcType() {
        return ircType;
    }

    public void setIrcType(int ircType) {
        this.ircType = ircType;
    }

    public JsonObject getProperties() {
        return properties;
    }

    /**
     * Converts the Gson tree to org.json by passing its JSON text through; throws
     * NullPointerException if properties was never set.
     */
    public JSONObject getJSONObject() throws JSONException {
        return new JSONObject(properties.toString());
    }

    public void setProperties(JsonObject properties) {
        this.properties = properties;
    }

    public long getActionTs() {
        return actionTs;
    }

    public void setActionTs(long actionTs) {
        this.actionTs = actionTs;
    }


    public void setEndPoint(boolean endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * Two events with equal actionTs compare as 0, whatever their other fields hold.
     */
    @Override
    public int compareTo(MetaDataEvent o) {
        // Ascending by actionTs.
        return Long.compare(this.getActionTs(), o.getActionTs());
    }

    public long getActionDuration() {
        return actionDuration;
    }

    public void setActionDuration(long actionDuration) {
        this.actionDuration = actionDuration;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getTimes() {
        return times;
    }

    public void setHasEnd(boolean hasEnd) {
        this.hasEnd = hasEnd;
    }

    public boolean isHasEnd() {
        return hasEnd;
    }
}
