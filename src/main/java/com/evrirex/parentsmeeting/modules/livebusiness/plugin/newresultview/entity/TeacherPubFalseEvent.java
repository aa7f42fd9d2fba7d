package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity;

/**
 * TeacherPubFalseEvent
 */
public class TeacherPubFalseEvent {
    private org.json.JSONObject data;
    private int pluginId;
    private int type;

    public void setData(org.json.JSONObject arg0) {
        this.data = arg0;
    }

    public void setPluginId(int arg0) {
        this.pluginId = arg0;
    }

    public void setType(int arg0) {
        this.type = arg0;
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
