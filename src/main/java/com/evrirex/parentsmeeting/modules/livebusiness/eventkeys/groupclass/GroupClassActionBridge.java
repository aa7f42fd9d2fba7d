/*
 * Sends group-class frame and business-control events, all on the "group_frame_event" channel and
 * told apart by their action tags. The tag and key strings equal constants declared in
 * IGroupClassEvent, but they are written here as literals, so both places must change together.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * 小班相关事件
 */
public class GroupClassActionBridge {

    /**
     * 改变当前小班各个画面的激活状态  由支持音视频流的业务来使用
     *
     * @param videoActive  视频栏是否激活
     * @param audioActive  音频栏是否激活
     * @param muteFrameRtcUpdate 音视频的激活权限 是否支持 互斥机制
     */
    public static void changeFrameActiveness(Class mClass,boolean videoActive,boolean audioActive,boolean muteFrameRtcUpdate) {
        // All three flags travel in one event, so a receiver gets video, audio and
        // muteFrameRtcUpdate together rather than as separate updates.
        PluginEventData data = PluginEventData.obtainData(mClass, "change_frame_active");
        data.putBoolean("videoActive",videoActive);
        data.putBoolean("audioActive",audioActive);
        data.putBoolean("muteFrameRtcUpdate",muteFrameRtcUpdate);
        PluginEventBus.onEvent("group_frame_event", data);
    }

    /**
     * 主动更新帧
     */
    public static void updateFrame(Class mClass) {
        // No payload is sent, and the "update_student_view" tag alone is the request.
        PluginEventBus.onEvent("group_frame_event", PluginEventData.obtainData(mClass, "update_student_view"));
    }

    /**
     * 语音流或视频流 单个帧事件
     *
     * @param videoActive 是否开启视频显示
     */
    public static void enableVideoAudioStream(Class mClass,boolean videoActive,boolean audioActive) {
        // Reuses the videoActive and audioActive keys, but under its own tag and without
        // muteFrameRtcUpdate.
        PluginEventData data = PluginEventData.obtainData(mClass, "enable_video_audio");
        data.putBoolean("videoActive",videoActive);
        data.putBoolean("audioActive",audioActive);
        PluginEventBus.onEvent("group_frame_event", data);
    }

    /**
     * 展开或收起小组
     */
    public static void expandGroup(Class mClass,boolean expand) {
        PluginEventData data = PluginEventData.obtainData(mClass, "expand_group");
        data.putBoolean("expand",expand);
        PluginEventBus.onEvent("group_frame_event", data);
    }

    /**
     * 改变业务的事件冒泡模式
     */
    public static void businessInteractive(Class mClass,boolean isOpen) {
        // The payload key is "interactive", which is not the tag, unlike businessShield, whose key
        // equals its tag.
        PluginEventData data = PluginEventData.obtainData(mClass, "business_interactive");
        data.putBoolean("interactive",isOpen);
        PluginEventBus.onEvent("group_frame_event", data);
    }

    /**
     * 业务屏蔽开关
     */
    public static void businessShield(Class mClass,boolean isShield) {
        PluginEventData data = PluginEventData.obtainData(mClass, "business_shield");
        data.putBoolean("business_shield",isShield);
        PluginEventBus.onEvent("group_frame_event", data);
    }
}
