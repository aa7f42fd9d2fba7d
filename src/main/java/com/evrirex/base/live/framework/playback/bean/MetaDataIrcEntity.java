package com.evrirex.base.live.framework.playback.bean;

import org.json.JSONObject;

/**
 * A playback metadata event turned into an IRC notice: the topic it is dispatched under, the
 * display name of the event and the notice body.
 */
public class MetaDataIrcEntity {
    private String ircType;
    private String ircName;
    private JSONObject jsonObject;

    public String getIrcType() {
        return ircType;
    }

    public void setIrcType(String ircType) {
        this.ircType = ircType;
    }

    public String getIrcName() {
        return ircName;
    }

    public void setIrcName(String ircName) {
        this.ircName = ircName;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public String toString() {
        return "MetaDataIrcEntity{ircType=" + ircType + ", ircName=" + ircName + ", json=" + jsonObject + '}';
    }
}
