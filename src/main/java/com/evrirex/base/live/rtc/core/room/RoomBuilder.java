/*
 * Builds RtcRoom instances that either own an engine or open a channel on an engine held by
 * RtcBridge. obtainRoom picks the path. A liveId listed in the engine config map gets an engine
 * room, reusing the bridge's current engine room when that room has no tag. Any other liveId gets
 * a channel room, and a placeholder engine room is created first if the bridge has no engine.
 * createEngineRoom records its room on the bridge as an engine and as the current engine room,
 * while createChannelRoom records its room as a channel under liveId.
 */
package com.evrirex.base.live.rtc.core.room;

import android.content.Context;

import com.eaydu.omni.RTCEngine;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.rtc.RtcBridge;
import com.evrirex.base.live.rtc.core.RtcType;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.core.wrapper.ChannelWrapper;
import com.evrirex.base.live.rtc.core.wrapper.EngineWrapper;
import com.evrirex.base.live.rtc.core.wrapper.IRoomImpl;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.listener.RtcEventHandler;

import java.util.Map;

public class RoomBuilder {

    private final Context mContext;
    private final RtcBridge rtcBridge;
    /**
     * Only the key set is read here; while the map is null, every room is built as a channel room.
     */
    private Map<String, RtcType> engineConfigMap;
    private final ILiveRoomProvider mLiveRoomProvider;

    public RoomBuilder(Context context, RtcBridge rtcBridge, ILiveRoomProvider iLiveRoomProvider) {
        this.mContext = context;
        this.rtcBridge = rtcBridge;
        this.mLiveRoomProvider = iLiveRoomProvider;
    }

    /**
     * 是否使用新的引擎,将弃用
     *
     * @param engineConfigMap
     */
    @Deprecated
    public void setEngineConfigMap(Map<String, RtcType> engineConfigMap) {
        this.engineConfigMap = engineConfigMap;
    }


    /**
     * 获取RtcRoom
     *
     * @param liveId     房间标识
     * @param userId     房间token
     * @param rtcUserCls 用户自定义实现UserRTCStatus类
     * @param listener   房间内部相关回调监听
     * @param <T>
     * @return 构造基础连麦房间
     */
    public <T extends UserRTCStatus> RtcRoom obtainRoom(String liveId,
                                                        String userId,
                                                        Class<T> rtcUserCls,
                                                        RoomListener listener) {
        // Example: with the map holding "A", obtainRoom("A", ...) takes the engine path, while "B"
        // or a null map takes the channel path.
        if (engineConfigMap != null && engineConfigMap.containsKey(liveId)) {
            // 如果房间号匹配，则直接返回已经生成的房间
            if (rtcBridge.getCurrentEngineRoom() != null && rtcBridge.getCurrentEngineRoom().getTag() == null) {
                // Reuse path: the untagged current engine room is rebound to the new liveId,
                // userId and listener, then reports creation itself, since it is not rebuilt.
                rtcBridge.getCurrentEngineRoom().setToken(liveId, userId, listener);
                RtcRoom rtcRoom = (RtcRoom) rtcBridge.getCurrentEngineRoom();
                if (rtcRoom != null) {
                    rtcRoom.onRoomCreated();
                }
                return rtcRoom;
            } else {
                // 使用新版引擎，会主动触发onRoomCreate回调
                return createEngineRoom(liveId, userId, rtcUserCls, listener);
            }
        } else {
            if (rtcBridge.getRtcEngine() == null) {
                // The placeholder gets null liveId, userId and listener, so createEngineRoom skips
                // onRoomCreated for it. It becomes the current engine room before the channel room
                // is built on the bridge's engine.
                rtcBridge.setCurrentEngineRoom(createEngineRoom(null,null,GroupClassUserRtcStatus.class,null));
            }
            return createChannelRoom(liveId, userId, rtcBridge.getRtcEngine(), rtcUserCls, listener);
        }
    }

    private <T extends UserRTCStatus> RtcRoom createEngineRoom(String liveId,
                                                               String userId,
                                                               Class<T> rtcUserCls,
                                                               RoomListener listener) {
        /*
         * 事件处理
         */
        RtcEventHandler eventListenerHandler = new RtcEventHandler(liveId);
        IRoomImpl roomImpl = new EngineWrapper(mContext, eventListenerHandler.rtcEngineEventListener);
        RtcRoom room = new RtcRoom<>(liveId,
                userId,
                roomImpl,
                rtcBridge,
                mLiveRoomProvider,
                eventListenerHandler,
                rtcUserCls,
                listener);
        // A null liveId marks the placeholder built by obtainRoom, so that room never reports
        // creation.
        if (liveId != null) {
            room.onRoomCreated();
        }
        // 独享引擎回调
        roomImpl.setMediaAudioProcessListener(rtcBridge.getRTCAudioProcessHandler().innerListener);
        roomImpl.setMediaVideoProcessListener(rtcBridge.getRTCVideoProcessHandler().innerListener);
        // The cast throws ClassCastException unless the EngineWrapper is an RTCEngine. The bridge
        // then records it as current engine, and records the room as an engine and as the current
        // engine room.
        rtcBridge.setCurrentEngine((RTCEngine) roomImpl);
        rtcBridge.addEngine(room);
        rtcBridge.setCurrentEngineRoom(room);
        return room;
    }

    /**
     * Each channel room wraps the given engine in its own ChannelWrapper with its own
     * RtcEventHandler, so several channel rooms can share one engine.
     */
    private <T extends UserRTCStatus> RtcRoom createChannelRoom(String liveId,
                                                                String userId,
                                                                RTCEngine engine,
                                                                Class<T> rtcUserCls,
                                                                RoomListener listener) {
        RtcEventHandler eventListenerHandler = new RtcEventHandler(liveId);
        ChannelWrapper roomImpl = new ChannelWrapper(engine, eventListenerHandler.rtcEngineEventListener);
        RtcRoom rtcRoom = new RtcRoom<>(liveId,
                userId,
                roomImpl,
                rtcBridge,
                mLiveRoomProvider,
                eventListenerHandler,
                rtcUserCls,
                listener);

        if (liveId != null) {
            rtcRoom.onRoomCreated();
        }

        // Channel rooms are registered on the bridge keyed by liveId, whereas engine rooms are
        // added without a key.
        rtcBridge.addChannel(liveId, rtcRoom);
        return rtcRoom;
    }


}
