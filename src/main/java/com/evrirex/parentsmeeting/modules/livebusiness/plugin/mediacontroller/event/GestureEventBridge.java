/*
 * Posts gesture notifications on the plugin event bus under the "gesture" bus key. Each event is
 * tagged with the sender class and an operation string from the nested keys class, and only the
 * progress event carries a value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class GestureEventBridge {


    public static void gestureEnd(Class clazz) {
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, PluginEventData.obtainData(clazz, keys.GESTURE_END));
    }

    public static void gestureRealPercent(Class clazz, float percent) {
        PluginEventData data = PluginEventData.obtainData(clazz, keys.GESTURE_REAL_PERCENT);
        // The float is stored under the same string as the operation, so a receiver reads it back
        // with GESTURE_REAL_PERCENT.
        data.putfloat(keys.GESTURE_REAL_PERCENT, percent);
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, data);
    }

    /**
     * 手势事件key
     */
    public static class keys {

        public final static String DATA_BUS_KEY = "gesture";
        /**
         * 手势结束
         */
        public final static String GESTURE_END = "gesture_end";
        /**
         * 手势实时进度
         */
        public final static String GESTURE_REAL_PERCENT = "gesture_real_percent";

    }

}
