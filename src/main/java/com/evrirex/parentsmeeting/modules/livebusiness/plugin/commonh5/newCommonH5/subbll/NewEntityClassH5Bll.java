/*
 * Live-class helper that adds no message types of its own and leaves every message from the H5
 * page to the base handler. It also holds a private sender that wraps a value in an
 * "onRecdRequestData" message and hands it to the pager with "*" as the type argument.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5Pager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体班直播
 *
 */
public class NewEntityClassH5Bll extends NewBaseSubBll {
    public NewEntityClassH5Bll(Context context, NewCommonH5Pager commonH5Pager, ILiveRoomProvider iLiveRoomProvider) {
        super(context, commonH5Pager, iLiveRoomProvider);
    }


    @Override
    public void onMessageFromH5(String type, final JSONObject message, String data) {
        super.onMessageFromH5(type, message, data);
    }

    /**
     * 发送信息到H5
     */
    private void sendSignMessage(String type) {
        // Without a pager nothing is sent; a JSON error is only printed.
        if (commonH5Pager == null) {
            return;
        }
        try {
            JSONObject postMessage = new JSONObject();
            postMessage.put("type", "onRecdRequestData");
            postMessage.put("data", type);
            commonH5Pager.sendToH5(postMessage, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
