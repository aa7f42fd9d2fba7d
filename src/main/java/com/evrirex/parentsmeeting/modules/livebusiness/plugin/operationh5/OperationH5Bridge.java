/*
 * Sends H5 events and seat clicks to plugins over PluginEventBus, all under the one event id
 * "operation_h5". A sub-key in the event data tells the two kinds apart. H5 events carry their
 * text under the key "event".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class OperationH5Bridge {

    public static void eventFromH5(Class postTag,String event) {
        PluginEventData data = PluginEventData.obtainData(postTag, Keys.EVENT_FROM_H5);
        data.putString("event", event);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    public static void clickSeatType(Class tag) {
        PluginEventBus.onEvent(Keys.EVENT_ID, PluginEventData.obtainData(tag, Keys.CLICK_SEAT));
    }

    public interface Keys {
        String EVENT_ID = "operation_h5";
        String EVENT_FROM_H5 = "operation_h5_event_from_h5";
        String CLICK_SEAT = "operation_h5_click_seat";

    }
}
