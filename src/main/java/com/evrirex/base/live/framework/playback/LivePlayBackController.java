/*
 * Controls a replay session: the player reports position and duration, which are stored and passed
 * to a metadata dispatcher and to registered time callbacks. During plugin setup, a shared
 * playback plugin config is merged with a pattern-specific one. That merged list builds both a
 * metadata-key-to-plugin map and the IRC map. A non-null metadata response supplies the event list
 * the dispatcher reads back through this controller. After enter success, the room's video mode
 * picks a mode before the base class loads plugins, and destroy empties the maps, the event list
 * and the callbacks and drops the dispatcher.
 */
package com.evrirex.base.live.framework.playback;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.http.response.EnterEntity;
import com.evrirex.base.live.framework.http.response.MetaDataEntity;
import com.evrirex.base.live.framework.interfaces.ILiveActivityProvider;
import com.evrirex.base.live.framework.interfaces.ILiveBackControllerProvider;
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
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginClassInfo;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfHelp;
import com.evrirex.base.live.framework.utils.PluginConfFactory;
import com.evrirex.base.live.rtc.RtcBridge;
import com.evrirex.lib.frameutils.string.XesStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own playback-video, metadata and live-controller provider, so collaborators get this
 * same instance through getPlaybackProvider and the MetaDataDispatch constructor.
 */
public class LivePlayBackController extends BaseLiveController implements ILiveBackControllerProvider, IplaybackVideoProvider, MetaProvider, ILiveControllerProvider {

    public LivePlayBackController(boolean isPlayback, ILiveActivityProvider activityProvider) {
        super(isPlayback, activityProvider);
    }

    private static final String TAG = "LivePlayBackController";

    /**
     * Synchronized so registration from another thread is guarded; doPlaying and doSeiCurrent also
     * lock the list itself while iterating, as traversal of a synchronizedList requires.
     */
    protected final List<PlayerTimeCallBack> mPlayerTimeCallBack = Collections.synchronizedList(new ArrayList<PlayerTimeCallBack>());

    // 当前播放时间
    private long mCurrentPlaytime = 0;

    /**
     * Length last reported by doPlaying or doSeek; 0 until the player first reports.
     */
    private long mPlayDuration = 0;

    /**
     * Gets this controller in both provider roles and reads the key map and event list back
     * through getMetaDataMap and getMetaDataList.
     */
    protected MetaDataDispatch mMetaDataDispatch = new MetaDataDispatch(this, this);

    /**
     * Null until initPluginConfig runs with a non-empty list, and null again after destroy.
     */
    protected Map<String, List<PluginClassInfo>> mMetaDataMap;

    /**
     * Events from the last non-null metadata response; null before one arrives.
     */
    protected List<MetaDataEvent> mMetaDataEventList;

    @Override
    public void onEnterReqSuccess(EnterEntity data, boolean requestDataSuccess) {
        super.onEnterReqSuccess(data, requestDataSuccess);
    }

    @Override
    protected void initIrcDispatchAndManager(IrcInitEntity ircInitEntity) {
        mIrcDispatch = new IrcDispatch(true, this);
        // The context is read from a weak reference, so it is whatever that reference still holds
        // at this point.
        mIRCManager.init(getWeakRefContext().get(), this, ircInitEntity);
    }

    /**
     * 初始化插件配置：
     * 录播公用和底层启动插件配置
     */
    @Override
    protected List<PluginConfData> initPluginConfig(Context context, int pattern) {
        List<PluginConfData> removePlugins = PluginConfHelp.parsePluginConf(context, "playback/回放公共插件配置.json");
        List<PluginConfData> mPluginConfData = PluginConfFactory.createPluginConfData(context, pattern, "playback/");
        // Only what removeRepeatModuleById returns from the shared list is appended, so
        // pattern-specific entries come first in the merged list.
        List<PluginConfData> list = PluginConfHelp.removeRepeatModuleById(removePlugins, mPluginConfData);
        mPluginConfData.addAll(list);
        // 初始化元数据插件列表
        buildMetaDataMap(mPluginConfData);
        // 初始化irc插件列表
        buildIrcDataMap(mPluginConfData);
        return mPluginConfData;
    }


    @Override
    public void onMetaDataSuccess(MetaDataEntity metaDataEntity) {
        // A null response is ignored entirely, keeping any earlier event list and skipping the
        // base handling.
        if (metaDataEntity != null) {
            mMetaDataEventList = metaDataEntity.getEvent();
            super.onMetaDataSuccess(metaDataEntity);
        }
    }

    /**
     * 加载和激活相应的模式插件
     */
    @Override
    protected void loadPluginWitchEnterReqSuccess() {
        mDataStorage.getRoomData().setPlaybackVideoMode(mLiveActivityProvider.getLiveRoomData().getVideomode());
        // Video mode "1" selects "in-class"; any other value, null included, selects
        // "in-training". The mode is stored first so changeMode can copy it back to the activity.
        if ("1".equals(mLiveActivityProvider.getLiveRoomData().getVideomode())) {
            changeMode("in-class");
        } else {
            changeMode("in-training");
        }
        // changeMode has already set the room mode here, so the base plugin loading runs with the
        // chosen mode in place.
        super.loadPluginWitchEnterReqSuccess();
    }

    /**
     * 构建元数据插件列表
     */
    private void buildMetaDataMap(List<PluginConfData> mPluginConfData) {
        // A null or empty list leaves mMetaDataMap untouched, so it stays null if it was never
        // built.
        if (mPluginConfData != null && mPluginConfData.size() > 0) {
            Map<String, List<PluginClassInfo>> metaDataMap = new HashMap<>();
            // 遍历，插件映射到metaDataKey
            for (PluginConfData confData : mPluginConfData) {
                List<String> metaKeyList = confData.getMetaDataKey();
                if (metaKeyList != null) {
                    // Example: plugin A with keys [x, y] and plugin B with [x] give x -> [A, B]
                    // and y -> [A], in config order; a plugin listing a key twice appears twice
                    // under it.
                    for (String metaKey : metaKeyList) {
                        List<PluginClassInfo> list = metaDataMap.get(metaKey);
                        if (list == null) {
                            list = new ArrayList<>();
                            // 默认优先级为0
                            list.add(new PluginClassInfo(confData.getClassName(), 0));
                            metaDataMap.put(metaKey, list);
                        } else {
                            list.add(new PluginClassInfo(confData.getClassName(), 0));
                        }
                    }
                }
            }
            mMetaDataMap = metaDataMap;
        }
    }

    @Override
    public Map<String, List<PluginClassInfo>> getMetaDataMap() {
        return mMetaDataMap;
    }

    @Override
    public List<MetaDataEvent> getMetaDataList() {
        return mMetaDataEventList;
    }

    @Override
    public IircControllerProvider getIrcControllerProvider() {
        return mIrcController;
    }

    @Override
    public void increasePriority(BaseLivePluginDriver livePluginDriver, String ircKey) {
    }

    @Override
    public void restorePriority(String ircKey) {
    }

    @Override
    public RtcBridge getRtcBridge() {
        // Playback has no RTC, so every caller gets an IllegalArgumentException instead of a
        // bridge.
        throw new IllegalArgumentException("回放暂时不支持rtc，不允许调用rtc的能力");
    }

    @Override
    public void requestRecodeEventsData(String metaUrl) {
    }

    @Override
    public void doPlaying(final long position, final long duration) {
        // Any exception from the dispatcher or a callback is caught and printed. A failing
        // callback stops the remaining ones for this tick but never reaches the player.
        try {
            mCurrentPlaytime = position;
            mPlayDuration = duration;
            if (mMetaDataDispatch != null) {
                // false marks an ordinary progress tick; doSeek passes true.
                mMetaDataDispatch.dispatchMetaData(false, position, duration);
            }

            if (mPlayerTimeCallBack != null) {
                synchronized (mPlayerTimeCallBack) {
                    for (PlayerTimeCallBack back : mPlayerTimeCallBack) {
                        if (back != null) {
                            back.onPlaying(position, duration);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doSeek(long position, long duration) {
        mCurrentPlaytime = position;
        mPlayDuration = duration;
        // MetaData拖动分发
        mLivePluginManager.dispatchSeek2ActivePlugin(position);
        mMetaDataDispatch.dispatchMetaData(true, position, duration);
    }

    /**
     * Forwards the begin time only to time callbacks and leaves the stored position and duration
     * unchanged.
     */
    @Override
    public void doSeiCurrent(long beginTime) {
        if (mPlayerTimeCallBack != null) {
            synchronized (mPlayerTimeCallBack) {
                for (PlayerTimeCallBack back : mPlayerTimeCallBack) {
                    if (back != null) {
                        back.onSeiCurrent(beginTime);
                    }
                }
            }
        }
    }

    @Override
    public void changeMode(String mode) {
        // An empty mode is ignored, so neither storage nor the dispatcher changes.
        if (!XesStringUtils.isEmpty(mode)) {
            if (mDataStorage.getMetadataEntity() != null) {
                // Runs only once metadata is loaded; the context is cast to LivePlaybackActivity,
                // so this branch needs that activity as host, and it re-requests events after
                // syncing the video mode.
                LivePlaybackActivity playbackActivity = (LivePlaybackActivity) mLiveActivityProvider.getContext();
                String videoMode = mDataStorage.getRoomData().getPlaybackVideoMode();
                if (!TextUtils.isEmpty(videoMode)) {
                    playbackActivity.getLiveRoomData().setVideomode(videoMode);
                }
                playbackActivity.requestEventsData();
            }
            if (mDataStorage != null && mDataStorage.getRoomData() != null) {
                // The room mode is stored before the dispatcher is told, so handlers reading it
                // see the new value.
                mDataStorage.getRoomData().setMode(mode);
            }
            if (mMetaDataDispatch != null) {
                mMetaDataDispatch.dispatchChangeMode(mode);
            }
        }
    }

    @Override
    public Map<String, List<PluginClassInfo>> getIrcTypeMap() {
        return mIrcTypeMap;
    }

    @Override
    public void dispatchIrcMessage(String type, String msg, final String from) {
        if (mIrcDispatch != null) {
            mIrcDispatch.dispatchIrcMessage(type, msg, from);
        }
    }

    @Override
    public void dispatchIrcMessage(Map<String, String> msgMap) {
        if (mIrcDispatch != null) {
            mIrcDispatch.dispatchIrcMessageMap(msgMap);
        }
    }

    @Override
    public void setIrcConnectedStatus(boolean isConnected) {
        if (mIrcDispatch != null) {
            mIrcDispatch.setIrcConnected(isConnected);
        }
    }

    @Override
    protected void onLifecycleDestroy(LifecycleOwner owner) {
        // Base teardown runs first, then this class's own cleanup.
        super.onLifecycleDestroy(owner);
        destroy();
    }

    @Override
    protected void destroy() {
        if (mMetaDataMap != null) {
            mMetaDataMap.clear();
            mMetaDataMap = null;
        }
        if (mIrcTypeMap != null) {
            mIrcTypeMap.clear();
            mIrcTypeMap = null;
        }
        if (mMetaDataEventList != null) {
            mMetaDataEventList.clear();
            mMetaDataEventList = null;
        }
        // The callback list is final, so it is only cleared, while the maps and event list are
        // also nulled.
        if (mPlayerTimeCallBack != null) {
            mPlayerTimeCallBack.clear();
        }
        // With the dispatcher gone, doPlaying and changeMode skip metadata dispatch from now on.
        mMetaDataDispatch = null;
        super.destroy();
    }


    @Override
    public void registerPlayerTimeCallback(PlayerTimeCallBack callBack) {
        if (mPlayerTimeCallBack != null) {
            // Duplicates are allowed; a callback added twice gets each tick twice.
            mPlayerTimeCallBack.add(callBack);
        }
    }

    @Override
    public void unRegisterPlayerTimeCallback(PlayerTimeCallBack callBack) {
        if (mPlayerTimeCallBack != null && mPlayerTimeCallBack.size() > 0) {
            // Removes only the first matching entry.
            mPlayerTimeCallBack.remove(callBack);
        }
    }

    @Override
    public long getCurrentPlaytime() {
        // Position last reported by doPlaying or doSeek; 0 before any report.
        return mCurrentPlaytime;
    }

    @Override
    public long getPlayDuration() {
        return mPlayDuration;
    }

    @Override
    public void dispatchBinaryMessage(BinaryMessage binaryMessage) {
        return;
    }

    @Override
    public List<BinaryMessageCallback> getBinaryCallbackList() {
        return null;
    }

    @Override
    public void requestAllRoomData() {
        return;
    }

    @Override
    public IplaybackVideoProvider getPlaybackProvider() {
        return this;
    }
}
