/*
 * Holds one H5 item's JSON data, interaction id and type. Only data has a setter, and mH5Type has
 * no accessor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import org.json.JSONObject;

public class CommonH5Entity {
    public JSONObject data;
    /**
     * Typed CharSequence rather than String, so callers comparing it to strings need toString.
     */
    public CharSequence interactId;
    public Object mH5Type;

    public JSONObject getData() {
        return data;
    }

    public CharSequence getInteractId() {
        return interactId;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
