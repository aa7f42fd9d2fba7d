/*
 * Posts the steps of a screenshot flow as events on the single "key_yw_screen_shot" channel, and
 * each event is told apart by its tag. start and end bracket the whole flow, while courseware
 * shots and course stream shots each have a start event and a result event. Result events carry a
 * success flag and optional failure text. Both result methods store these under the same
 * courseware key names, so a listener reads them the same way and must use the tag to tell which
 * shot finished.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant;

import android.text.TextUtils;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class YwMarkEventBridge {

    public static void start(Class clazz) {
        PluginEventBus.onEvent("key_yw_screen_shot", PluginEventData.obtainData(clazz, "yw_screen_shoot_start"));
    }

    public static void startScreenShot(Class clazz) {
        PluginEventBus.onEvent("key_yw_screen_shot", PluginEventData.obtainData(clazz, "yw_screen_shoot_course_ware_start"));
    }

    public static void startCourseStreamScreenShot(Class clazz) {
        PluginEventBus.onEvent("key_yw_screen_shot", PluginEventData.obtainData(clazz, "yw_screen_shoot_course_stream_start"));
    }

    public static void endCourseStreamScreenShot(Class clazz,boolean success, String failureDesc) {
        final PluginEventData data = PluginEventData.obtainData(clazz, "yw_screen_shoot_course_stream_result");
        data.putBoolean("key_yw_screen_shoot_course_ware_result", success);
        // Null or empty descriptions are skipped, so listeners must treat the description key as
        // optional.
        if (!TextUtils.isEmpty(failureDesc)) {
            data.putString("key_yw_screen_shoot_course_ware_failure_desc", failureDesc);
        }
        PluginEventBus.onEvent("key_yw_screen_shot", data);
    }

    public static void endScreenShot(Class clazz,boolean success, String failureDesc) {
        final PluginEventData data = PluginEventData.obtainData(clazz, "yw_screen_shoot_course_ware_result");
        data.putBoolean("key_yw_screen_shoot_course_ware_result", success);
        if (!TextUtils.isEmpty(failureDesc)) {
            data.putString("key_yw_screen_shoot_course_ware_failure_desc", failureDesc);
        }
        PluginEventBus.onEvent("key_yw_screen_shot", data);
    }

    public static void end(Class clazz) {
        PluginEventBus.onEvent("key_yw_screen_shot", PluginEventData.obtainData(clazz, "yw_screen_shoot_end"));
    }
}
