/*
 * Posts full-screen related events on the "full_mode_change" channel, each tagged with an action
 * name. Each event carries a single value under a key equal to that tag, except the positioned
 * videoFull, which adds x and y keys. The methods are independent static senders with no shared
 * state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * 全屏模式
 */
public class FullChangeEventBridge {

    /**
     * 是否本地视频画面全屏
     */
    public static void videoFull(Class mClass, boolean isFull) {
        PluginEventData data = PluginEventData.obtainData(mClass, "video_full");
        data.putBoolean("video_full", isFull);
        PluginEventBus.onEvent("full_mode_change", data);
    }

    /**
     * 是否本地视频画面全屏  指定中心位置
     *
     * @param screenCenterLocations x:0 y:1
     */
    public static void videoFull(Class mClass, boolean isFull, int[] screenCenterLocations) {
        PluginEventData data = PluginEventData.obtainData(mClass, "video_full");
        data.putBoolean("video_full", isFull);
        // Index 0 is read as x and index 1 as y. A null array or one with fewer than two entries
        // throws before anything is posted.
        data.putInt("video_full_x", screenCenterLocations[0]);
        data.putInt("video_full_y", screenCenterLocations[1]);
        PluginEventBus.onEvent("full_mode_change", data);
    }

    /**
     * 是否允许切换全屏
     */
    public static void fullEnable(Class mClass, boolean isEnable) {
        PluginEventData data = PluginEventData.obtainData(mClass, "full_change_enable");
        data.putBoolean("full_change_enable", isEnable);
        PluginEventBus.onEvent("full_mode_change", data);
    }

    /**
     * The flag goes out under "show_teacher", the same string as the action tag.
     */
    public static void showTeacherView(Class mClass, boolean b) {
        PluginEventData data = PluginEventData.obtainData(mClass, "show_teacher");
        data.putBoolean("show_teacher", b);
        PluginEventBus.onEvent("full_mode_change", data);
    }

    /**
     * The status is passed through as a plain int, with no range check.
     */
    public static void interactionStatusChanged(Class mClass, int interactionStatus) {
        PluginEventData data = PluginEventData.obtainData(mClass, "full_mode_change_interaction");
        data.putInt("full_mode_change_interaction", interactionStatus);
        PluginEventBus.onEvent("full_mode_change", data);
    }

}
