/*
 * Coordinates a live or playback session: it builds the plugin configuration, routes IRC text
 * messages through an IrcDispatch, sends binary messages and player time ticks to registered
 * callbacks, and creates an RTC bridge on first request. Player progress from doPlaying and doSeek
 * drives a MetaDataDispatch, which exists only after metadata arrives. Its timed events are
 * re-sent through dispatchIrcMessage with the source "meta", so they reach the same path as live
 * IRC messages. IRC dispatch methods do nothing until initIrcDispatchAndManager has created the
 * dispatcher. Lifecycle destroy tears down the IRC manager, the dispatcher, the type map and the
 * RTC bridge, then the base controller.
 */
package com.evrirex.base.live.framework.live;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.response.EnterEntity;
import com.evrirex.base.live.framework.http.response.InitModuleEntity;
import com.evrirex.base.live.framework.http.response.MetaDataEntity;
import com.evrirex.base.live.framework.interfaces.ILiveActivityProvider;
import com.evrirex.base.live.framework.interfaces.ILiveControllerProvider;
import com.evrirex.base.live.framework.interfaces.IplaybackVideoProvider;
import com.evrirex.base.live.framework.irc.IrcDispatch;
import com.evrirex.base.live.framework.irc.entity.BinaryMessage;
import com.evrirex.base.live.framework.irc.entity.IrcInitEntity;
import com.evrirex.base.live.framework.irc.interfaces.BinaryMessageCallback;
import com.evrirex.base.live.framework.irc.interfaces.IircControllerProvider;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.base.live.framework.playback.metadata.MetaDataDispatch;
import com.evrirex.base.live.framework.playback.metadata.MetaProvider;
import com.evrirex.base.live.framework.playback.metadata.MetaToIrc;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginClassInfo;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfHelp;
import com.evrirex.base.live.framework.utils.PluginConfFactory;
import com.evrirex.base.live.rtc.RtcBridge;
import com.evrirex.lib.log.XesLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 直播业务控制类
 */
public class LiveController extends BaseLiveController implements ILiveControllerProvider, MetaProvider, IplaybackVideoProvider {
    private static final String TAG = "LiveController";

    /**
     * Set by initDispatch when a metadata response arrives; while it is null, doPlaying and doSeek
     * skip metadata dispatch.
     */
    protected MetaDataDispatch mMetaDataDispatch;

    //    播放时间回调
    protected final List<PlayerTimeCallBack> mPlayerTimeCallBack = Collections.synchronizedList(new ArrayList<>());
    //  rtc bridge
    protected RtcBridge mRtcBridge;
    /**
     * Monitor object used only to guard lazy creation of mRtcBridge in getRtcBridge.
     */
    private final byte[] rtcLock = new byte[0];

    /**
     * Events from the latest metadata response, handed to MetaDataDispatch through
     * getMetaDataList.
     */
    protected List<MetaDataEvent> mMetaDataEventList;

    private long mCurrentPlaytime = 0;

    private long mPlayDuration = 0;

    /**
     * Copy-on-write list, so callbacks can be added or removed during dispatchBinaryMessage
     * iteration without a ConcurrentModificationException. getBinaryCallbackList returns this same
     * list for registration.
     */
    protected List<BinaryMessageCallback> mBinaryMessageCallbacks = new CopyOnWriteArrayList<>();

    public LiveController(boolean isPlayBack, ILiveActivityProvider liveActivityProvider) {
        super(isPlayBack, liveActivityProvider);
    }

    @Override
    public void onEnterReqSuccess(EnterEntity enterEntity, boolean isPlayBack) {
        super.onEnterReqSuccess(enterEntity, isPlayBack);
    }

    /**
     * Merges the common plugin config with the configs for this subPattern. Common entries whose
     * module id also appears in the pattern list are dropped, so the pattern-specific entry is the
     * one kept.
     */
    @Override
    protected List<PluginConfData> initPluginConfig(Context context, int subPattern) {
        /**
         * 公共插件配置表
         */
        String commonFile = "live/公共插件配置.json";
        List<PluginConfData> common = PluginConfHelp.parsePluginConf(context, commonFile);
        List<PluginConfData> pluginConfs = PluginConfFactory.createPluginConfData(context, subPattern, "live/");
        //key相同，去除common的数据
        pluginConfs.addAll(PluginConfHelp.removeRepeatModuleById(common, pluginConfs));
        //构建ircType Map
        buildIrcDataMap(pluginConfs);
        return pluginConfs;
    }

    @Override
    public void onMetaDataSuccess(MetaDataEntity metaDataEntity) {
        // A null response is ignored completely: no dispatcher is created and the base class is
        // not notified.
        if (metaDataEntity != null) {
            // Each metadata response replaces any earlier dispatcher with a fresh one.
            initDispatch();
            mMetaDataEventList = metaDataEntity.getEvent();
            super.onMetaDataSuccess(metaDataEntity);
        }
    }

    @Override
    public List<MetaDataEvent> getMetaDataList() {
        return mMetaDataEventList;
    }

    @Override
    public Map<String, List<PluginClassInfo>> getMetaDataMap() {
        return mIrcTypeMap;
    }


    /**
     * Passes this controller for both constructor arguments. Each metadata notice is forwarded as
     * JSON text through dispatchIrcMessage, tagged "meta".
     */
    private void initDispatch() {
        mMetaDataDispatch = new MetaDataDispatch(this, this);
        mMetaDataDispatch.setMetaToIrc(new MetaToIrc() {
            @Override
            public void onNotice(String ircType, JSONObject jsonObject) {
                dispatchIrcMessage(ircType, jsonObject.toString(), "meta");
            }
        });
    }

    @Override
    public void increasePriority(BaseLivePluginDriver pluginBll, String irctype) {
        // Does nothing while the dispatcher has not been created.
        if (mIrcDispatch != null)
            mIrcDispatch.increasePriority(pluginBll, irctype);
    }

    @Override
    public void restorePriority(String irctype) {
        mIrcDispatch.resortDispatch(irctype);
    }

    @Override
    public void onInitModuleReqSuccess(InitModuleEntity moduleEntity) {
        super.onInitModuleReqSuccess(moduleEntity);
    }

    @Override
    protected void initIrcDispatchAndManager(IrcInitEntity ircInitEntity) {
        // The dispatcher is created before the IRC manager starts; dispatchIrcMessage drops
        // messages while it is null.
        mIrcDispatch = new IrcDispatch(false, this);
        mIRCManager.init(getWeakRefContext().get(), this, ircInitEntity);
    }

    @Override
    public void requestRecodeEventsData(String url) {
        mLiveActivityProvider.requestRecodeEventsData(url);
    }

    @Override
    public Map<String, List<PluginClassInfo>> getIrcTypeMap() {
        return mIrcTypeMap;
    }

    /**
     * 派发IRC消息
     *
     * @param ircType
     * @param msg
     */
    @Override
    public void dispatchIrcMessage(String ircType, String msg, String by) {
        // Messages that arrive before the dispatcher exists are discarded, not queued.
        if (mIrcDispatch != null) {
            mIrcDispatch.dispatchIrcMessage(ircType, msg, by);
        }
    }

    @Override
    public void dispatchIrcMessage(Map<String, String> msgs) {
        if (mIrcDispatch != null) {
            mIrcDispatch.dispatchIrcMessageMap(msgs);
        }
    }

    @Override
    public void dispatchBinaryMessage(BinaryMessage binaryMessage) {
        // Each registered callback receives the same BinaryMessage instance, in registration
        // order.
        if (mBinaryMessageCallbacks != null) {
            for (BinaryMessageCallback binaryMessageCallback : mBinaryMessageCallbacks) {
                binaryMessageCallback.onBinaryMessage(binaryMessage);
            }
        }
    }

    @Override
    public List<BinaryMessageCallback> getBinaryCallbackList() {
        return mBinaryMessageCallbacks;
    }

    @Override
    public void requestAllRoomData() {
        EnterConfigProxy enterConfigProxy = mDataStorage.getEnterConfig();
        if (enterConfigProxy != null) {
            // Requests full data for each IRC room in the enter config. Nothing is requested if
            // the config, the room list or the IRC controller is missing.
            List<String> rooms = enterConfigProxy.getIrcRooms();
            if (rooms != null) {
                for (String r : rooms) {
                    if (mIrcController != null)
                        mIrcController.requestAllRoomData(r);
                }
            }
        }
    }

    @Override
    public void setIrcConnectedStatus(boolean connected) {
        if (mIrcDispatch != null) {
            mIrcDispatch.setIrcConnected(connected);
        }
    }

    @Override
    public IircControllerProvider getIrcControllerProvider() {
        return mIrcController;
    }

    @Override
    public synchronized RtcBridge getRtcBridge() {
        // Guarded by both the method monitor and rtcLock, so concurrent callers get a single
        // bridge. It is built with the context the weak reference holds at first call.
        synchronized (rtcLock) {
            if (mRtcBridge == null) {
                mRtcBridge = new RtcBridge(getWeakRefContext().get(), this);
            }
        }
        return mRtcBridge;
    }

    @Override
    protected void onLifecycleDestroy(LifecycleOwner owner) {
        XesLog.dt(TAG, "onLifecycleDestroy");
        // All teardown happens in onDestroy.
        onDestroy();
    }

    @Override
    public void doPlaying(long currentPosition, long duration) {
        // Stores the position, runs metadata dispatch with flag false (doSeek passes true), then
        // notifies time callbacks.
        this.mCurrentPlaytime = currentPosition;
        this.mPlayDuration = duration;
        if (mMetaDataDispatch != null) {
            mMetaDataDispatch.dispatchMetaDataIrc(false, currentPosition);
        }
        // Explicit lock is required because iterating a Collections.synchronizedList is not
        // covered by its internal lock; a concurrent register or unregister could otherwise throw.
        // Null entries are skipped.
        synchronized (mPlayerTimeCallBack) {
            for (PlayerTimeCallBack cb : mPlayerTimeCallBack) {
                if (cb != null) {
                    cb.onPlaying(currentPosition, duration);
                }
            }
        }
    }

    @Override
    public void doSeek(long seekTo, long duration) {
        this.mCurrentPlaytime = seekTo;
        this.mPlayDuration = duration;
        // Active plugins learn of the seek first; then metadata is re-evaluated for the new
        // position together with the duration.
        mLivePluginManager.dispatchSeek2ActivePlugin(seekTo);
        if (mMetaDataDispatch != null) {
            mMetaDataDispatch.dispatchMetaData(true, seekTo, duration);
        }
    }

    /**
     * Order: IRC manager, dispatcher, then the type map is cleared and set to null, so
     * getIrcTypeMap and getMetaDataMap return null afterwards. The RTC bridge is destroyed on a
     * new thread so the caller is not blocked; that thread starts before super.destroy and may
     * overlap it.
     */
    private void onDestroy() {
        if (mIRCManager != null) {
            mIRCManager.destroy(getWeakRefContext().get());
        }
        if (mIrcDispatch != null)
            mIrcDispatch.destroy();
        if (mIrcTypeMap != null) {
            mIrcTypeMap.clear();
            mIrcTypeMap = null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mRtcBridge != null)
                    mRtcBridge.destroy();
            }
        }).start();

        super.destroy();
    }

    @Override
    public void registerPlayerTimeCallback(PlayerTimeCallBack playerTimeCallBack) {
        mPlayerTimeCallBack.add(playerTimeCallBack);
    }

    @Override
    public void unRegisterPlayerTimeCallback(PlayerTimeCallBack playerTimeCallBack) {
        // Removing a callback that is not registered leaves the list unchanged.
        if (mPlayerTimeCallBack.size() > 0) {
            mPlayerTimeCallBack.remove(playerTimeCallBack);
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        // Only a bridge already created through getRtcBridge receives resume and pause.
        if (mRtcBridge != null)
            mRtcBridge.onResume();
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (mRtcBridge != null)
            mRtcBridge.onPause();
    }

    @Override
    public long getCurrentPlaytime() {
        return 0L;
    }

    @Override
    public long getPlayDuration() {
        return 0L;
    }

    @Override
    public IplaybackVideoProvider getPlaybackProvider() {
        // This controller is itself the playback provider that receives doPlaying and doSeek.
        return this;
    }
}
