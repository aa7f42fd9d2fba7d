package com.evrirex.base.live.rtc.data;

import org.json.JSONObject;

/**
 * Body of an RTC state change.
 */
public class RtcStateChangeEntity {
    public String type;
    public JSONObject body;
}
