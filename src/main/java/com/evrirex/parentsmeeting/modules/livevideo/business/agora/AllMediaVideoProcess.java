/*
 * Fans out the RTC engine's captured and rendered video callbacks to registered processors,
 * through one shared static instance. Callers add or remove processors on it, and each callback
 * passes the same frame to every entry in insertion order.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.agora;

import com.eaydu.omni.RTCEngine;

import java.util.ArrayList;

public class AllMediaVideoProcess implements RTCEngine.IRTCMediaVideoProcess {
    /**
     * Created when the class loads, so the getter never returns null.
     */
    static AllMediaVideoProcess allMediaVideoProcess = new AllMediaVideoProcess();
    ArrayList<RTCEngine.IRTCMediaVideoProcess> irtcMediaVideoProcesses = new ArrayList<>();

    public static AllMediaVideoProcess getAllMediaVideoProcess() {
        return allMediaVideoProcess;
    }

    public void add(RTCEngine.IRTCMediaVideoProcess irtcMediaVideoProcess) {
        // Skipping null keeps the dispatch loops free of null entries.
        if (irtcMediaVideoProcess == null) {
            return;
        }
        // Duplicates are kept, so a processor added twice gets each frame twice.
        irtcMediaVideoProcesses.add(irtcMediaVideoProcess);
    }

    public void remove(RTCEngine.IRTCMediaVideoProcess irtcMediaVideoProcess) {
        // Removes only the first matching entry.
        irtcMediaVideoProcesses.remove(irtcMediaVideoProcess);
    }

    /**
     * 将本地采集的视频数据分发给所有已注册的处理器。
     */
    @Override
    public void didCapturedVideoData(RTCEngine.RTCVideoData rtcVideoData) {
        for (int i = 0; i < irtcMediaVideoProcesses.size(); i++) {
            irtcMediaVideoProcesses.get(i).didCapturedVideoData(rtcVideoData);
        }
    }

    /**
     * 将渲染用的视频数据分发给所有已注册的处理器。
     */
    @Override
    public void didRenderVideoData(long rtcUid, RTCEngine.RTCVideoData rtcVideoData) {
        for (int i = 0; i < irtcMediaVideoProcesses.size(); i++) {
            irtcMediaVideoProcesses.get(i).didRenderVideoData(rtcUid, rtcVideoData);
        }
    }
}
