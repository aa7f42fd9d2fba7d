/*
 * Static helpers that post mark events on the "live_mark_event" channel, each tagged with its own
 * operation name and the sender class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.event;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;

import java.util.List;

/**
 * 事件桥梁
 *
 */

public class LiveMarkEventBridge {

    public static void liveMarkClick(Class mClass, String guide, int[] pos, int width, int height) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "live_mark_click");
        pluginEventData.putString("live_mark_click", guide);
        // Coordinates are added only when at least two values are present; width and height use -1
        // to mean "omit".
        if (pos != null && pos.length >= 2) {
            pluginEventData.putInt("live_mark_click_pos_x", pos[0]);
            pluginEventData.putInt("live_mark_click_pos_y", pos[1]);
        }
        if (width != -1) {
            pluginEventData.putInt("live_mark_click_pos_width", width);
        }
        if (height != -1) {
            pluginEventData.putInt("live_mark_click_pos_height", height);
        }
        PluginEventBus.onEvent("live_mark_event", pluginEventData);
    }

    public static void requestBackTeacherMarkSuccess(Class clazz,List<MarkItemEntityV2> list,boolean showLabel){
        // The list is passed through the shared static `YwMarkConstant.mLists`, replaced in place,
        // rather than in the event. Receivers must read it from there, and the event carries only
        // the label flag.
        YwMarkConstant.mLists.clear();
        YwMarkConstant.mLists.addAll(list);
        PluginEventData pluginEventData = PluginEventData.obtainData(clazz,"request_back_teacher_mark_success");
        pluginEventData.putBoolean("live_mark_list_show_label",showLabel);
        PluginEventBus.onEvent("live_mark_event",pluginEventData);
    }
    public static void clickToMarkPos(Class clazz,int pos){
        PluginEventData pluginEventData = PluginEventData.obtainData(clazz,"click_to_mark_pos");
        pluginEventData.putInt("live_mark_click_to_pos",pos);
        PluginEventBus.onEvent("live_mark_event",pluginEventData);
    }
}
