/*
 * Manages RTC rooms keyed by tag, reusing a room when the tag and token match and otherwise
 * building a new one through RoomBuilder, while tracking the current engine and room. Tag sets for
 * audio and video occupancy decide whether local video is switched back on when monitoring changes
 * or the app resumes. Per-user state lives in StatusCenter, which the monitor and mute methods
 * update for every room a user is in. Media-processing and global callbacks are fanned out through
 * handler objects. destroy tears all of this down, and enableLocalVideo needs a current engine to
 * have been set.
 */
package com.evrirex.base.live.rtc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.eaydu.omni.RTCEngine;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.rtc.core.RtcType;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.LocalVideoStatus;
import com.evrirex.base.live.rtc.core.room.RoomBuilder;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.core.room.RtcRoom;
import com.evrirex.base.live.rtc.core.user.StatusCenter;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.MonitorRole;
import com.evrirex.base.live.rtc.data.RTCDatePreprocessor;
import com.evrirex.base.live.rtc.data.RtcDeviceEnum;
import com.evrirex.base.live.rtc.listener.PreprocessorListener;
import com.evrirex.base.live.rtc.listener.RTCAudioProcessHandler;
import com.evrirex.base.live.rtc.listener.RTCVideoProcessHandler;
import com.evrirex.base.live.rtc.listener.RtcGlobalHandler;
import com.evrirex.base.live.rtc.listener.RtcGlobalListener;
import com.evrirex.base.live.rtc.util.EngineConfigHelper;
import com.evrirex.lib.frameutils.string.XesConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * rtc的管理者
 */
public class RtcBridge<T extends UserRTCStatus> implements IRtcBridgeProvider, PreprocessorListener {
    private Context mContext;
    /**
     * Rooms keyed by the tag passed to getRoom; an entry is replaced when a room for that tag is
     * rebuilt.
     */
    private Map<String, RtcRoom> roomMap = new HashMap<>();
    private List<RtcRoom> engineList = new ArrayList<>();
    private Map<String, RtcRoom> channelMap = new HashMap<>();
    /**
     * Engine stored by setCurrentEngine; it is cleared when a room is rebuilt for a new token or
     * when the last room is removed.
     */
    private RTCEngine rtcEngine;
    private RoomBuilder rtcBuilder;
    private StatusCenter statusCenter;
    private final RTCAudioProcessHandler mRTCAudioProcessHandler;
    private final RTCVideoProcessHandler mRTCVideoProcessHandler;
    private final RtcGlobalHandler mRtcGlobalHandler;
    private IRtcRoom currentEngineRoom = null;
    /**
     * Each set holds the tags that currently want the device; a non-empty set means occupied. Both
     * sets are set to null in destroy, which is why the add and remove helpers check for null.
     */
    private Set<String> audioOccupySet;
    private Set<String> videoOccupySet;
    private RTCDatePreprocessor mRTCDatePreprocessor;
    /**
     * Set only by deviceOccupy. Of the two flags, only the camera flag is read here, in onResume.
     */
    private boolean deviceOccupy_Camera = false;
    private boolean deviceOccupy_Mike = false;
    /**
     * Listeners that receive every enableLocalVideo call after the engine does, in the order they
     * were added.
     */
    private ArrayList<LocalVideoStatus> localVideoStatuses = new ArrayList<>();

    /**
     * Only stores the flag; destroy resets it to false.
     */
    public void enableAudioOverlay(boolean isOpened) {
        if (isOpened != transferDataAudio) {
            this.transferDataAudio = isOpened;
        }
    }

    private boolean transferDataAudio = false;

    /**
     * mContext is assigned first because loadEngineConfig reads it. The config is loaded before
     * the builder is given it, so rooms obtained later receive it.
     */
    public RtcBridge(Context context, ILiveRoomProvider liveRoomProvider) {
        this.mContext = context;
        rtcBuilder = new RoomBuilder(context, this, liveRoomProvider);
        statusCenter = new StatusCenter();
        mRTCAudioProcessHandler = new RTCAudioProcessHandler();
        mRTCVideoProcessHandler = new RTCVideoProcessHandler();
        mRtcGlobalHandler = new RtcGlobalHandler();
        audioOccupySet = new CopyOnWriteArraySet<>();
        videoOccupySet = new CopyOnWriteArraySet<>();
        mRTCDatePreprocessor = new RTCDatePreprocessor(context, this);
        engineConfigMap = loadEngineConfig();
        rtcBuilder.setEngineConfigMap(engineConfigMap);
    }

    private Map<String, RtcType> loadEngineConfig() {
        return EngineConfigHelper.loadFromAsset(mContext, "rtc_business_config.json");
    }

    /**
     * Keeps the bridge's copy and the builder's copy of the config in step.
     */
    @Deprecated
    public void setEngineConfigMap(Map<String, RtcType> engineConfigMap) {
        this.engineConfigMap = engineConfigMap;
        rtcBuilder.setEngineConfigMap(engineConfigMap);
    }

    /**
     * Forwards the room to the global handler's inner listener so that registered global listeners
     * learn about the new room.
     */
    public void notifyChange(IRtcRoom rtcRoom) {
        if (mRtcGlobalHandler != null) {
            mRtcGlobalHandler.innerListener.onNotifyEngineChange(rtcRoom);
        }
    }

    @Override
    public IRtcRoom getCurrentEngineRoom() {
        return currentEngineRoom;
    }

    public void setCurrentEngineRoom(IRtcRoom currentEngineRoom) {
        this.currentEngineRoom = currentEngineRoom;
    }

    @Deprecated
    public RTCEngine getRtcEngine() {
        return rtcEngine;
    }

    public List<RtcRoom> getRTCEngineList() {
        return engineList;
    }

    public Map<String, RtcRoom> getChannelMap() {
        return channelMap;
    }

    public void addChannel(String channelId, RtcRoom rtcRoom) {
        channelMap.put(channelId, rtcRoom);
    }

    public void removeChannel(String channelId) {
        channelMap.remove(channelId);
    }

    public void addEngine(RtcRoom rtcRoom) {
        engineList.add(rtcRoom);
    }

    public void setCurrentEngine(RTCEngine rtcEngine) {
        this.rtcEngine = rtcEngine;
    }

    public void removeEngine(RtcRoom rtcRoom) {
        engineList.remove(rtcRoom);
    }

    private Map<String, RtcType> engineConfigMap;

    @Override
    public IRtcRoom getRoom(String tag, String token, RoomListener listener) {
        return getRoom(tag, token, GroupClassUserRtcStatus.class, listener);
    }

    /**
     * Returns null when the tag or token is null or empty. For an existing tag, the listener is
     * attached before the token check. A matching token returns that room. Otherwise the old room
     * is destroyed, the current engine and room are cleared, and a new room is built. Example: tag
     * "main" holding token "a", then called with token "b", destroys the "a" room and stores the
     * new one under "main".
     */
    @Override
    public IRtcRoom getRoom(String tag, String token, Class userStatusClass, RoomListener roomListener) {
        if (!checkParameter(tag, token)) {
            return null;
        }
        RtcRoom rtcRoom;
        if (roomMap.containsKey(tag)) {
            rtcRoom = roomMap.get(tag);
            if (rtcRoom != null) {
                rtcRoom.addRoomListener(roomListener);
                boolean available = token.equals(rtcRoom.getToken());
                if (available) {
                    return rtcRoom;
                } else {
                    rtcRoom.destroy();
                    setCurrentEngineRoom(null);
                    setCurrentEngine(null);
                }
            }
        }
        rtcRoom = rtcBuilder.obtainRoom(tag, token, userStatusClass, roomListener);
        // Listeners are notified before the room is put into roomMap.
        notifyChange(rtcRoom);
        roomMap.put(tag, rtcRoom);
        return rtcRoom;
    }

    /**
     * Drops the room's tag from both occupancy sets and from the map, but does not destroy the
     * room. Once no rooms remain, the current engine and room are cleared.
     */
    public void removeRoom(IRtcRoom iRtcRoom) {
        if (videoOccupySet != null) {
            videoOccupySet.remove(iRtcRoom.getTag());
        }
        if (audioOccupySet != null) {
            audioOccupySet.remove(iRtcRoom.getTag());
        }
        if (roomMap != null) {
            roomMap.remove(iRtcRoom.getTag());
            if (roomMap.size() <= 0) {
                setCurrentEngineRoom(null);
                setCurrentEngine(null);
            }
        }
    }

    public RtcRoom getExistRoom(String tag) {
        return roomMap.get(tag);
    }

    // 用户状态管理, 统一对外接口，内部管理用户状态
    @Override
    public T getUserStatus(String tag, long uid, Class userStatusClass) {
        // The lookup is by room tag and uid. The cast to T is unchecked, so a mismatch between
        // userStatusClass and T only surfaces where the result is used.
        return (T) statusCenter.getUserStatus(tag, uid, userStatusClass);
    }

    @Override
    public void clearUserAllStatus() {
        statusCenter.clearUserAllStatus();
    }

    @Override
    public void removeVideoOccupyWithAudit(MonitorRole tag) {
        if (videoOccupySet != null) {
            videoOccupySet.remove(tag.name());
        }
    }

    /**
     * Applies to every room status of the parsed student id. When turning on, the tag name is
     * added to the video set, and local video starts only if the user's video state is non-zero.
     * When turning off, the tag is removed, and the camera stops only if no other tag still
     * occupies video. Example: removing "A" while "B" remains in the set leaves the camera on.
     */
    @Override
    public void setMonitor(MonitorRole tag, boolean isMonitor, String myStuId) {
        // An id that fails to parse becomes 0.
        final long mSTuId = XesConvertUtils.tryParseInt(myStuId, 0);
        List<Pair<T, String>> all = statusCenter.getUserAllStatus(mSTuId);
        for (Pair<T, String> pair : all) {
            pair.first.setMonitor(isMonitor);
            if (isMonitor) {
                addVideoOccupy(tag.name());
                if (rtcEngine != null) {
                    if (pair.first.getUserVideoState() != 0) {
                        rtcEngine.muteLocalVideo(false);
                        rtcEngine.enableLocalVideo(true);
                    }
                }
            } else {
                removeVideoOccupy(tag.name());
                if (!this.isVideoOccupy()) {
                    if (rtcEngine != null) {
                        rtcEngine.muteLocalVideo(true);
                        rtcEngine.enableLocalVideo(false);
                    }
                }
            }
        }
    }

    /**
     * Marks the target's status in each of its rooms: teacher mute is 0 when disabled and 1 when
     * enabled, and hasCamera mirrors it. pair.second is the room tag, and only rooms still in
     * roomMap get the network stream toggled.
     */
    @Override
    public void disableUserVideo(MonitorRole tag, long mTargetId, boolean disableVideo) {
        List<Pair<T, String>> allUserStatus = statusCenter.getUserAllStatus(mTargetId);
        for (Pair<T, String> pair : allUserStatus) {
            pair.first.setTeacherMuteVideo(disableVideo ? 0 : 1);
            pair.first.setHasCamera(!disableVideo);
            if (getExistRoom(pair.second) != null) {
                getExistRoom(pair.second).enableVideoNetStream(mTargetId, !disableVideo);
            }
        }
    }

    /**
     * Audio counterpart of disableUserVideo, using the same 0/1 encoding and the same
     * existing-room check.
     */
    @Override
    public void disableUserAudio(MonitorRole tag, long mTargetId, boolean disableAudio) {
        List<Pair<T, String>> allUserStatus = statusCenter.getUserAllStatus(mTargetId);
        for (Pair<T, String> pair : allUserStatus) {
            pair.first.setTeacherMuteAudio(disableAudio ? 0 : 1);
            pair.first.setHasMic(!disableAudio);
            if (getExistRoom(pair.second) != null) {
                getExistRoom(pair.second).enableAudioNetStream(mTargetId, !disableAudio);
            }
        }
    }

    @Override
    public <T extends UserRTCStatus> Map<Long, T> getAllUserStatus(String tag, Class<T> userStatusClass) {
        return statusCenter.getAllUserStatus(tag, userStatusClass);
    }

    public RTCVideoProcessHandler getRTCVideoProcessHandler() {
        return mRTCVideoProcessHandler;
    }

    public RTCAudioProcessHandler getRTCAudioProcessHandler() {
        return mRTCAudioProcessHandler;
    }

    /**
     * TextUtils.isEmpty is true for both null and "".
     */
    private boolean checkParameter(String tag, String token) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(token)) {
            return false;
        }
        return true;
    }

    @Override
    public void addMediaVideoProcessListener(RTCEngine.IRTCMediaVideoProcess mediaVideoProcessListener) {
        if (mRTCVideoProcessHandler != null) {
            mRTCVideoProcessHandler.addEventHandler(mediaVideoProcessListener);
        }
    }

    @Override
    public void removeMediaVideoProcessListener(RTCEngine.IRTCMediaVideoProcess mediaVideoProcessListener) {
        if (mRTCVideoProcessHandler != null) {
            mRTCVideoProcessHandler.removeEventHandler(mediaVideoProcessListener);
        }
    }

    @Override
    public void didCapturedVideoData(RTCEngine.RTCVideoData videoData) {
        mRTCVideoProcessHandler.didCapturedVideoData(videoData);
    }

    @Override
    public void addMediaAudioProcessListener(RTCEngine.IRTCMediaAudioProcess mediaAudioProcessListener) {
        if (mRTCAudioProcessHandler != null) {
            mRTCAudioProcessHandler.addEventHandler(mediaAudioProcessListener);
        }
    }

    @Override
    public void removeMediaAudioProcessListener(RTCEngine.IRTCMediaAudioProcess mediaAudioProcessListener) {
        if (mRTCAudioProcessHandler != null) {
            mRTCAudioProcessHandler.removeEventHandler(mediaAudioProcessListener);
        }
    }

    @Override
    public void addGlobalListener(RtcGlobalListener globalListener) {
        if (mRtcGlobalHandler != null) {
            mRtcGlobalHandler.addListener(globalListener);
        }
    }

    @Override
    public void removeGlobalListener(RtcGlobalListener globalListener) {
        if (mRtcGlobalHandler != null) {
            mRtcGlobalHandler.removeListener(globalListener);
        }
    }

    /**
     * Occupied while at least one tag is in the set.
     */
    @Override
    public boolean isAudioOccupy() {
        return audioOccupySet.size() > 0;
    }

    @Override
    public boolean isVideoOccupy() {
        return videoOccupySet.size() > 0;
    }

    public boolean isDeviceOccupy_Camera() {
        return deviceOccupy_Camera;
    }

    public boolean isDeviceOccupy_Mike() {
        return deviceOccupy_Mike;
    }

    /**
     * Device values other than CAMERA and MIKE are ignored.
     */
    @Override
    public void deviceOccupy(RtcDeviceEnum device, boolean isOccupy) {
        if (RtcDeviceEnum.CAMERA.equals(device)) {
            deviceOccupy_Camera = isOccupy;
        } else if (RtcDeviceEnum.MIKE.equals(device)) {
            deviceOccupy_Mike = isOccupy;
        }
    }

    /**
     * Uses the current engine, so setCurrentEngine must have stored one before relaying starts or
     * stops.
     */
    @Override
    public void registerMediaRelay(IRtcRoom rtcRoom, RTCEngine.RTCChannelMediaRelayConfiguration ChannelMediaRelayConfiguration) {
        rtcEngine.startChannelMediaRelay(ChannelMediaRelayConfiguration);
    }

    @Override
    public void unRegisterMediaRelay(IRtcRoom rtcRoom) {
        rtcEngine.stopChannelMediaRelay();
    }

    /**
     * The engine is destroyed first, then handler lists are emptied and the preprocessor is
     * released. The occupancy sets are cleared and nulled, which turns the occupy add and remove
     * methods into no-ops. Rooms are destroyed and user statuses cleared last.
     */
    public void destroy() {
        rtcBuilder = null;
        if (rtcEngine != null) {
            rtcEngine.destory();
            rtcEngine = null;
        }
        if (mRTCAudioProcessHandler != null) {
            mRTCAudioProcessHandler.removeAll();
        }
        if (mRTCVideoProcessHandler != null) {
            mRTCVideoProcessHandler.removeAll();
        }
        if (mRTCDatePreprocessor != null) {
            mRTCDatePreprocessor.release();
            mRTCDatePreprocessor = null;
        }
        if (videoOccupySet != null) {
            videoOccupySet.clear();
            videoOccupySet = null;
        }
        if (audioOccupySet != null) {
            audioOccupySet.clear();
            audioOccupySet = null;
        }
        if (mRtcGlobalHandler != null) {
            mRtcGlobalHandler.removeAll();
        }
        mRTCDatePreprocessor = null;

        destroyAllRoom();
        if (statusCenter != null) {
            clearUserAllStatus();
        }
        mContext = null;
        transferDataAudio = false;
    }

    /**
     * Every room is destroyed before the map is cleared.
     */
    private void destroyAllRoom() {
        for (RtcRoom room : roomMap.values()) {
            room.destroy();
        }
        roomMap.clear();
    }

    public void addVideoOccupy(String tag) {
        if (videoOccupySet != null) {
            videoOccupySet.add(tag);
        }
    }

    public void removeVideoOccupy(String tag) {
        if (videoOccupySet != null) {
            videoOccupySet.remove(tag);
        }
    }

    public void addAudioOccupy(String tag) {
        if (audioOccupySet != null) {
            audioOccupySet.add(tag);
        }
    }

    public void removeAudioOccupy(String tag) {
        if (audioOccupySet != null) {
            audioOccupySet.remove(tag);
        }
    }

    @Override
    public void onDatePrepare(byte[] audioFrame, int len) {

    }

    /**
     * Does nothing until an engine exists. Local video comes back only when some tag occupies
     * video and the camera is not flagged as occupied. Example: videoOccupySet {"CLASS"} with
     * deviceOccupy_Camera false turns the camera on before the foreground state is set.
     */
    public void onResume() {
        if (rtcEngine == null) {
            return;
        }
        if (!isDeviceOccupy_Camera() && isVideoOccupy()) {
            enableLocalVideo(true);
        }
        rtcEngine.setAppState(RTCEngine.RTCAppState.APP_STATE_FOREGROUND);
    }

    /**
     * Local video is switched off whatever the occupancy, and is restored by onResume only under
     * its conditions.
     */
    public void onPause() {
        if (rtcEngine != null) {
            enableLocalVideo(false);
            rtcEngine.setAppState(RTCEngine.RTCAppState.APP_STATE_BACKGROUND);
        }
    }

    /**
     * The backing list allows duplicates, so adding the same status twice makes it receive each
     * call twice.
     */
    public void addLocalVideoStatus(LocalVideoStatus localVideoStatus) {
        this.localVideoStatuses.add(localVideoStatus);
    }

    public void removeLocalVideoStatus(LocalVideoStatus localVideoStatus) {
        this.localVideoStatuses.remove(localVideoStatus);
    }

    /**
     * Calls the engine first, then each registered status, so the engine must not be null here;
     * onResume and onPause both check this before calling.
     */
    public void enableLocalVideo(boolean enabled) {
        rtcEngine.enableLocalVideo(enabled);
        for (int i = 0; i < localVideoStatuses.size(); i++) {
            localVideoStatuses.get(i).enableLocalVideo(enabled);
        }
    }
}
