/*
 * Reports an RTC audio-track init error. For the audio-track overflow code it gathers hook states
 * and track-list data into one StableLogHashMap and sends it to the live room's logger, and for
 * every code it then passes a fixed message to RtcAudioException.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player;

import com.eaydu.omni.RTCEngine;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.audio.XesAudioTrackList;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.malloc.AudioTrackHook;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception.HookAudioTrack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception.RtcAudioException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class RtcAudioTrace {

    /**
     * 音源初始化失败打点
     */
    public static void audioTrackErr(ILiveRoomProvider mLiveRoomProvider, RTCEngine.RTCEngineErrorCode code,
                                     String logType) {
        // HookAudioTrack is initialised and tested before its mState is read. On this path
        // mLiveRoomProvider must be non-null.
        if (RTCEngine.RTCEngineErrorCode.RTC_ERR_AUDIOTRACKOVERFLOW == code) {
            DLLogger dlLogger = mLiveRoomProvider.getDLLogger();
            StableLogHashMap logHashMap = new StableLogHashMap(logType);
            HookAudioTrack.init(ContextManager.getContext());
            HookAudioTrack.test();
            XesAudioTrackList.uploadLog(logHashMap.getData());
            logHashMap.put("state1", "" + HookAudioTrack.mState);
            logHashMap.put("state2", "" + AudioTrackHook.state);
            dlLogger.log2SnoSys("rtcDebug_v2", logHashMap.getData());
        }
        // Runs for every error code, not only the overflow code.
        RtcAudioException.throwException("RTCChannel teacher AudioTrack init error " +  1109);
    }
}
