/*
 * Carries a visibility flag plus an optional type and JSON payload; the setters return this, so
 * they can be chained after construction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event;

import org.json.JSONObject;

/**
 * @ClassName VisibleEvent
 */
public class VisibleEvent {
    public boolean visible;
    public final static int SHOW_SOFT_KEYBOARD = 1;

    private JSONObject mJSONObject;
    /**
     * Stays 0 unless set; SHOW_SOFT_KEYBOARD is the one named value.
     */
    private int type;

    public VisibleEvent(boolean seen) {
        this.visible = seen;
    }

    public int getType() {
        return type;
    }

    public VisibleEvent setType(int type) {
        this.type = type;
        return this;
    }

    public JSONObject getJSONObject() {
        return mJSONObject;
    }

    public VisibleEvent setJSONObject(JSONObject JSONObject) {
        mJSONObject = JSONObject;
        return this;
    }
}
