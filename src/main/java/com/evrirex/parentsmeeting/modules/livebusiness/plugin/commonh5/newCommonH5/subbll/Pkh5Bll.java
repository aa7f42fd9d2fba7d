/*
 * Forwards "transferUrlData" messages from the PK H5 page to the plugin event bus. It reads the
 * url and data strings from the message's data object and publishes them under the event
 * "REC_transferUrl_Data" with the keys "REC_url" and "REC_data". Other message types get only the
 * base class handling.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll;

import android.content.Context;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5Pager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PK h5
 */
public class Pkh5Bll extends NewBaseSubBll {

    public Pkh5Bll(Context context, NewCommonH5Pager commonH5Pager, ILiveRoomProvider iLiveRoomProvider) {
        super(context, commonH5Pager, iLiveRoomProvider);
    }

    @Override
    public void onMessageFromH5(String businessId, JSONObject msgData, String interactiveMode) {
        super.onMessageFromH5(businessId, msgData, interactiveMode);
        String type = msgData.optString("type");
        if ("transferUrlData".equals(type)) {//转发H5的url和数据
            try {
                // getJSONObject and getString throw JSONException when a key is missing or cannot
                // be converted, so such a message is logged and no event is posted.
                JSONObject dataJson = msgData.getJSONObject("data");
                String urls = dataJson.getString("url");
                String datas = dataJson.getString("data");
                PluginEventData pluginEventData = PluginEventData.obtainData(Pkh5Bll.class, "REC_url");
                pluginEventData.putString("REC_url", urls);
                pluginEventData.putString("REC_data", datas);
                // The event is posted right away, inside the H5 message callback.
                PluginEventBus.onEvent("REC_transferUrl_Data", pluginEventData);
            } catch (JSONException e) {
                logger.e("onMessageFromH5", e);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Adds nothing to the base class cleanup.
        super.onDestroy();
    }
}
