package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

import org.json.JSONArray;

public class QuickRespondOverUpdateEnergyEvent {
    public JSONArray array;
    public JSONArray listJson;

    public QuickRespondOverUpdateEnergyEvent() {
    }

    public QuickRespondOverUpdateEnergyEvent(JSONArray listJson) {
        this.listJson = listJson;
    }

    public JSONArray getArray() {
        return array;
    }
}
