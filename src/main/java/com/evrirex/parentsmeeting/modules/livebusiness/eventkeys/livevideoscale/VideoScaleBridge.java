/*
 * Publishes video-scaling events on the plugin event bus, all under the "video_scale" key. Each
 * method builds a PluginEventData tagged with the caller's class and an operation string, adds its
 * values and sends it at once. Start, update and end carry the full-screen flag as "scale_mode",
 * and update also carries the scale factor. VideoScaleObserver switches on the same three
 * operation strings. It has no case for "video_scale_enable", so that event needs some other
 * subscriber.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.livevideoscale;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * 视频缩放
 */
public class VideoScaleBridge {

    /**
     * 开始缩放
     * 播放器
     * @param mClass
     * @param fullScreen
     */
    public static void startVideoScale(Class mClass, boolean fullScreen) {
        // The operation string tells a subscriber which of the four scaling events this is,
        // because all four share one bus key.
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "video_scale_start");
        pluginEventData.putBoolean("scale_mode", fullScreen);

        // The event is sent straight away. Nothing is kept between calls, so start, update and end
        // stay in order only if the caller makes them in that order.
        PluginEventBus.onEvent("video_scale", pluginEventData);
    }

    /**
     * 更新缩放
     * 播放器
     * @param mClass
     * @param fullScreen
     * @param scaleValue
     */
    public static void updateVideoScale(Class mClass, boolean fullScreen, float scaleValue) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "video_scale_update");
        pluginEventData.putBoolean("scale_mode", fullScreen);
        // The factor is stored as a float under "scale_value". VideoScaleObserver reads it only
        // for the update operation.
        pluginEventData.putfloat("scale_value", scaleValue);

        PluginEventBus.onEvent("video_scale", pluginEventData);
    }

    /**
     * 结束缩放
     * 播放器
     * @param mClass
     * @param fullScreen
     */
    public static void endVideoScale(Class mClass, boolean fullScreen) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "video_scale_end");
        pluginEventData.putBoolean("scale_mode", fullScreen);

        PluginEventBus.onEvent("video_scale", pluginEventData);
    }

    /**
     * 是否支持手动缩放
     * @param mClass
     */
    public static void videoScaleEnable(Class mClass, boolean enable) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "video_scale_enable");
        // This event holds its flag under "video_scale_enable", not "scale_mode", so a reader of
        // "scale_mode" will not find the enable state.
        pluginEventData.putBoolean("video_scale_enable", enable);

        PluginEventBus.onEvent("video_scale", pluginEventData);
    }
}
