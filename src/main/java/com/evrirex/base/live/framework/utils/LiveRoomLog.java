/*
 * Sends two live-room events through a DLLogger, each including the current memory-use percentage.
 * Both build a new string map and pass it to log2SnoSys with an event name. Any Exception thrown
 * inside, including one from a null logger, is caught and printed so it does not reach the caller.
 */
package com.evrirex.base.live.framework.utils;

import android.text.TextUtils;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.util.memory.MemoryUtil;
import com.evrirex.lib.framework.are.ContextManager;

import java.util.HashMap;

public class LiveRoomLog {
    private static final String PLAY_BACK_EVENT_ID = "playback_enter_success";
    private static final String EVENTTYPE = "student_liveroom";
    public static void inliveRoom(DLLogger liveAndBackDebug) {
        try {
            HashMap<String, String> mymap = new HashMap<>();
            mymap.put("logtype", "inliveroom");
            // These values are the same on every call; nothing here computes them.
            mymap.put("stable", "2");
            mymap.put("sno", "199");
            // Memory is read when the method is called, using ContextManager's context. If that
            // lookup throws, the whole event is dropped in the catch.
            mymap.put("currentMemory",
                    String.valueOf(MemoryUtil.getRamInfo(ContextManager.getContext()).getUseMemPercent()));
            liveAndBackDebug.log2SnoSys(EVENTTYPE, mymap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playbackEnterSuccess(DLLogger liveAndBackDebug, String source, String fromSubType, String entryType) {
        try {
            HashMap<String, String> mymap = new HashMap<>();
            // A null or empty source is sent as "0"; the other two values are put into the map as
            // given, including null.
            mymap.put("source", TextUtils.isEmpty(source) ? "0" : source);
            mymap.put("h5source", fromSubType);
            mymap.put("entrytype", entryType);
            mymap.put("currentMemory",
                    String.valueOf(MemoryUtil.getRamInfo(ContextManager.getContext()).getUseMemPercent()));
            // Unlike inliveRoom, this uses PLAY_BACK_EVENT_ID as the event name and adds no
            // logtype field.
            liveAndBackDebug.log2SnoSys(PLAY_BACK_EVENT_ID, mymap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
