/*
 * Publishes the result of a courseware screenshot on the "key_yw_screen_shot" channel. It differs
 * from YwMarkEventBridge.endScreenShot only in its tag, "normal_screen_shoot_course_ware_result".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant;

import android.text.TextUtils;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class OtherMarkEventBridge {

    public static void endScreenShot(Class clazz,boolean success, String failureDesc) {
        final PluginEventData data = PluginEventData.obtainData(clazz, "normal_screen_shoot_course_ware_result");
        data.putBoolean("key_yw_screen_shoot_course_ware_result", success);
        // The failure text is attached only when it is non-null and non-empty, so a call with ""
        // adds no description key.
        if (!TextUtils.isEmpty(failureDesc)) {
            data.putString("key_yw_screen_shoot_course_ware_failure_desc", failureDesc);
        }
        PluginEventBus.onEvent("key_yw_screen_shot", data);
    }
}
