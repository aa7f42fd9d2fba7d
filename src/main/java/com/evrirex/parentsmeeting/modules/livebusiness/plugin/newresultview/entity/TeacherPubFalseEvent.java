/*
 * Pairs a JSON payload with a plugin id and a type code. Setters and getters simply store and
 * return them, without copying or checking.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity;

/**
 * TeacherPubFalseEvent
 */
public class TeacherPubFalseEvent {
    /**
     * Kept by reference, so edits made to this object after setData show through getData.
     */
    private org.json.JSONObject data;
    private int pluginId;
    private int type;

    public void setData(org.json.JSONObject data) {
        this.data = data;
    }

    public void setPluginId(int pluginId) {
        this.pluginId = pluginId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public org.json.JSONObject getData() {
        return data;
    }

    public int getPluginId() {
        return pluginId;
    }

    public int getType() {
        return type;
    }
}
