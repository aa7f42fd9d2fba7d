/*
 * Sends one event on the "monitor_component" bus key. The event tells the stream puller whether to
 * leave out the audio stream, the video stream or both. The two flags travel together in one event
 * under separate keys.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.monitorcomponent;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class MonitorBridge {
    /**
     * 设置拉流是否排除音频流 或者视频流
     * @param mClass
     * @param excludeAudio
     * @param excludeVideo
     */
    public static void setMonitorExclude(Class mClass, boolean excludeAudio, boolean excludeVideo) {
        // Both flags go in the same event, so a receiver always sees the pair, for example audio
        // excluded and video kept.
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "exclude_stream");
        pluginEventData.putBoolean("exclude_audio_stream", excludeAudio);
        pluginEventData.putBoolean("exclude_video_stream", excludeVideo);

        PluginEventBus.onEvent("monitor_component", pluginEventData);
    }

}
