/*
 * Message wrapping one JSON array. The constructor stores the reference itself, not a copy, so
 * later changes to that array show through getArray.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

import org.json.JSONArray;

public class QuickRespondOverUpdateEnergyEvent {
    public JSONArray array;

    public QuickRespondOverUpdateEnergyEvent() {
    }

    public QuickRespondOverUpdateEnergyEvent(JSONArray array) {
        this.array = array;
    }

    public JSONArray getArray() {
        return array;
    }
}
