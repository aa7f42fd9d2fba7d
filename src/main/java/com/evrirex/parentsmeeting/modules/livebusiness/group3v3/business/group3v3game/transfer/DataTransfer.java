package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.transfer;

import org.json.JSONObject;

public interface DataTransfer {
    void onReceiveData(JSONObject data, String requestId, String errMsg, int errCode);

    void sendData(JSONObject jsonObject);
}
