/*
 * Forwards stats log records sent by a game page to the pager's debug logger.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.subbll;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import org.json.JSONObject;

public class GameH5Bll extends BaseSubBll {
    
    public GameH5Bll(Context context, LiveCommonH5Pager commonH5Pager, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context, commonH5Pager, liveViewAction, liveGetInfo);
    }
    
    @Override
    public void onMessageFromH5(String tag, JSONObject data, String type) {
        // Only messages of type "receiveSnoRecord" that carry a "data" object are handled.
        if ("receiveSnoRecord".equals(data.optString("type"))) {
            JSONObject dataObj = data.optJSONObject("data");
            if (dataObj != null) {
                try {
                    logger.d("h5发给端的sno: " + dataObj);
                    // optString turns each missing field into an empty string, so a partial record
                    // is still logged.
                    String logEventType = dataObj.optString("eventtype");
                    String sno = dataObj.optString("sno");
                    String stable = dataObj.optString("stable");
                    String logtype = dataObj.optString("logtype");
                    String interactionID = dataObj.optString("interactionId");
                    String ex = dataObj.optString("ex");    //扩展字段
                    String expect = dataObj.optString("expect");
                    // When the pager or its debug logger is absent, the record is dropped without
                    // logging.
                    if (commonH5Pager != null && commonH5Pager.getLiveAndBackDebug() != null) {
                        StableLogHashMap logHashMap = new StableLogHashMap(logtype);
                        logHashMap.addSno(sno).addStable(stable).addInteractionId(interactionID);
                        logHashMap.addEx(ex);
                        logHashMap.addExpect(expect);
                        // The event type from the page selects the event, and the map built from
                        // the other fields is its payload.
                        commonH5Pager.getLiveAndBackDebug().umsAgentDebugInter(logEventType, logHashMap.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LCH5Log.loge("receiveSnoRecord error: ", e);
                }
            }
        }
    }
}
