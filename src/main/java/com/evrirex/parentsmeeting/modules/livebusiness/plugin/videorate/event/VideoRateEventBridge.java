/*
 * Packs a quality level and a label into PluginEventData and posts the result on the plugin event
 * bus. One helper sends a smooth_mode request to the media player channel. The other sends
 * VIDEO_RATE_CHANGE to the video rate channel that the drivers observe.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.event;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class VideoRateEventBridge {

    public static final String VIDEO_RATE_MODE = "video_rate_mode";
    public static final String VIDEO_RATE_TAG = "video_rate_tag";
    public static final String VIDEO_RATE = "video_rate";
    public static final String VIDEO_RATE_CHANGE = "video_rate_change";

    public static void videoRateChange(Class clickClass, int level, String label) {
        // Here the operation and the key for the level are both "smooth_mode", while the label
        // goes under VIDEO_RATE_TAG.
        PluginEventData eventData = PluginEventData.obtainData(clickClass, "smooth_mode");
        eventData.putInt("smooth_mode", level);
        eventData.putString(VideoRateEventBridge.VIDEO_RATE_TAG, label);
        PluginEventBus.onEvent("media_player", eventData);
    }

    public static void toVideoRateChange(Class clickClass, int level, String label) {
        PluginEventData eventData = PluginEventData.obtainData(clickClass, VideoRateEventBridge.VIDEO_RATE_CHANGE);
        eventData.putInt(VideoRateEventBridge.VIDEO_RATE_MODE, level);
        eventData.putString(VideoRateEventBridge.VIDEO_RATE_TAG, label);
        // "video_rate" equals VIDEO_RATE, the channel both drivers register on. The operation and
        // keys are the ones their onChanged reads.
        PluginEventBus.onEvent("video_rate", eventData);
    }
}
