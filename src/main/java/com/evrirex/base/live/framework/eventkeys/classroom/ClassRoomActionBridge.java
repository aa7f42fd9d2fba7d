/*
 * Asks the live classroom to close by posting a class_room_back event, tagged with the given
 * class, on the class_room channel of PluginEventBus.
 */
package com.evrirex.base.live.framework.eventkeys.classroom;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * className: ClassRoomActionBridge<br/>
 * description: 向外暴露的课堂事件桥梁<br/>
 **/
public class ClassRoomActionBridge {

    /**
     * description：退出直播间
     */
    public static void backClassRoom(Class mClass) {
        PluginEventBus.onEvent("class_room", PluginEventData.obtainData(mClass, "class_room_back"));
    }
}
