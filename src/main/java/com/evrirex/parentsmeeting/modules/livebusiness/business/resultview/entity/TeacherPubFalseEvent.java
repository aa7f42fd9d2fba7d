/*
 * Carries a JSON payload with a plugin id and a type. The fields are public, and the getters and
 * setters read and write them directly; the ints default to 0 and data to null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity;

import org.json.JSONObject;

public class TeacherPubFalseEvent {
    public JSONObject data;
    public int pluginId;
    public int type;

    public JSONObject getData() {
        return data;
    }

    public int getPluginId() {
        return pluginId;
    }

    public int getType() {
        return type;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setPluginId(int pluginId) {
        this.pluginId = pluginId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
