/*
 * Publishes a remind event on the plugin bus: sentDataToRemind wraps a code and a type as ints in
 * event data with operation remind_data, tagged with the caller's class, and fires it under the
 * remind key for whichever observers are registered there.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.remind;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class RemindEventBridge {

    public static final String DATA_BUS_KEY_REMIND = "remind";
    public static final String REMIND_DATA = "remind_data";
    public static final String REMIND_DATA_CODE = "remind_data_code";
    public static final String REMIND_DATA_TYPE = "remind_data_type";


    /**
     * 发送数据
     *
     * @param mClass 当前调用者所属的class
     */
    public static void sentDataToRemind(final Class mClass, int code, int type) {
        final PluginEventData eventData = PluginEventData.obtainData(mClass, REMIND_DATA);
        eventData.putInt(REMIND_DATA_CODE, code);
        eventData.putInt(REMIND_DATA_TYPE, type);
        PluginEventBus.onEvent(DATA_BUS_KEY_REMIND, eventData);
    }

}
