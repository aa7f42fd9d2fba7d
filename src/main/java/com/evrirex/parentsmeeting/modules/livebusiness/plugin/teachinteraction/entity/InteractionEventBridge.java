/*
 * Holds the bus key and event type for tearing down the common H5 view, and one static helper that
 * posts that event on the plugin event bus.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class InteractionEventBridge {

    //event key
    public static final String DATA_BUS_KEY_INTERACTION_COURSE = "InteractionCourse";
    //event type
    public static final String COMMON_H5_DESTROY = "commonH5_destroy";

    //销毁 commonH5
    public static void destroyCommonH5(Class mClass) {
        // Packs the caller's class with the COMMON_H5_DESTROY type and posts it under the
        // "InteractionCourse" key. Only listeners on that key receive it, and they tell events
        // apart by type.
        PluginEventBus.onEvent(DATA_BUS_KEY_INTERACTION_COURSE, PluginEventData.obtainData(mClass, COMMON_H5_DESTROY));
    }
}
