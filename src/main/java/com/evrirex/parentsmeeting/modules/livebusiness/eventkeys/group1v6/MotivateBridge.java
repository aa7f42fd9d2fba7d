/*
 * Signals the end of an interaction by posting its id on the "ON_THE_SPOT_EVENT" channel, using
 * that same string as the event's action tag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.group1v6;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class MotivateBridge {

    public static void onInterEnd(Class mClass, String interactionId) {
        PluginEventData data = PluginEventData.obtainData(mClass, "ON_THE_SPOT_EVENT");
        data.putString("interactionId", interactionId);
        PluginEventBus.onEvent("ON_THE_SPOT_EVENT", data);
    }
}
