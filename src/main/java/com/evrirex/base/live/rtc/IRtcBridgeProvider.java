/*
 * Declares the RTC services a live room offers its plugins. It gives rooms looked up by tag and
 * per-user RTC states kept under each tag, typed by a status class. It also covers monitor-role
 * control of users' audio and video, and media video and audio processing listeners. Global event
 * listeners, device-occupation flags and cross-channel media relay complete it.
 */
package com.evrirex.base.live.rtc;

import com.eaydu.omni.RTCEngine;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.MonitorRole;
import com.evrirex.base.live.rtc.data.RtcDeviceEnum;
import com.evrirex.base.live.rtc.listener.RtcGlobalListener;

import java.util.Map;

/**
 * RTC services of the live room: rooms by tag, user states, monitoring, media processing and
 * device occupation.
 */
public interface IRtcBridgeProvider {

    IRtcRoom getCurrentEngineRoom();

    IRtcRoom getRoom(String tag, String token, RoomListener listener);

    /**
     * Like the three-argument form, but names the UserRTCStatus subclass used for the room's
     * users.
     */
    IRtcRoom getRoom(String tag, String token, Class<? extends UserRTCStatus> userStatusClass, RoomListener roomListener);

    <E extends UserRTCStatus> E getUserStatus(String tag, long uid, Class<E> userStatusClass);

    void clearUserAllStatus();

    void removeVideoOccupyWithAudit(MonitorRole tag);

    /**
     * The MonitorRole argument picks which monitoring role a call acts for. In the disable
     * methods, mTargetId is the user whose stream is switched.
     */
    void setMonitor(MonitorRole tag, boolean isMonitor, String myStuId);

    void disableUserVideo(MonitorRole tag, long mTargetId, boolean disableVideo);

    void disableUserAudio(MonitorRole tag, long mTargetId, boolean disableAudio);

    <T extends UserRTCStatus> Map<Long, T> getAllUserStatus(String tag, Class<T> userStatusClass);

    void addMediaVideoProcessListener(RTCEngine.IRTCMediaVideoProcess mediaVideoProcessListener);

    void removeMediaVideoProcessListener(RTCEngine.IRTCMediaVideoProcess mediaVideoProcessListener);

    void didCapturedVideoData(RTCEngine.RTCVideoData videoData);

    void addMediaAudioProcessListener(RTCEngine.IRTCMediaAudioProcess mediaAudioProcessListener);

    void removeMediaAudioProcessListener(RTCEngine.IRTCMediaAudioProcess mediaAudioProcessListener);

    void addGlobalListener(RtcGlobalListener globalListener);

    void removeGlobalListener(RtcGlobalListener globalListener);

    boolean isAudioOccupy();

    boolean isVideoOccupy();

    /**
     * Sets or clears the flag for the given device, which isAudioOccupy and isVideoOccupy read
     * back.
     */
    void deviceOccupy(RtcDeviceEnum device, boolean isOccupy);

    void registerMediaRelay(IRtcRoom rtcRoom, RTCEngine.RTCChannelMediaRelayConfiguration ChannelMediaRelayConfiguration);

    /**
     * Relay registration is keyed by room, so unregistering takes only the room.
     */
    void unRegisterMediaRelay(IRtcRoom rtcRoom);

    void onDatePrepare(byte[] audioFrame, int len);

}
