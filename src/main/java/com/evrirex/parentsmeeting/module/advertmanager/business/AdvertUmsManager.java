/*
 * Sends ad exposure and click events to the analytics agent under one event id, with the ad's
 * fields plus the event type as parameters.
 */
package com.evrirex.parentsmeeting.module.advertmanager.business;

import android.content.Context;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertUmsEntity;

import java.util.Map;

/**
 * 广告曝光和点击统计
 */
public class AdvertUmsManager {

    private static final String EVENT_ID = "advert_ums";

    /**
     * Logs one ad event.
     *
     * @param type "exposure" or "click"
     */
    public static void umsAgent(Context context, String type, AdvertUmsEntity advertUmsEntity) {
        // Without a context or an ad entity nothing is logged.
        if (context == null || advertUmsEntity == null) {
            return;
        }
        Map<String, String> params = advertUmsEntity.toMap();
        // The map returned by toMap gets the type added before sending; a null type is sent as an
        // empty string.
        params.put("type", type == null ? "" : type);
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, params);
    }
}
