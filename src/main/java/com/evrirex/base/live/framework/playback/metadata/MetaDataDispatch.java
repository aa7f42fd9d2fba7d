/*
 * Replays timed metadata events during playback. Each progress callback passes a time that is
 * converted, checked against the previous call, and given to findMetaDataEventsWitchCurrentTime,
 * which picks the events to act on and refills allCurrentMetaDataList with those still in
 * progress. dispatchMetaData hands each picked event to every plugin registered for its category,
 * loading plugins on demand; dispatchMetaDataIrc instead asks MetaDataBll for start or end notices
 * and sends them through MetaToIrc. Lookup runs on the caller's thread and delivery is posted to
 * the main thread, while destroy only logs events whose start or end notice never went out.
 */
package com.evrirex.base.live.framework.playback.metadata;

import static com.evrirex.base.live.framework.playback.constant.CompatNoticeCode.TEST_NOTICE_SENDTIME;

import android.os.SystemClock;

import com.evrirex.base.live.framework.interfaces.IBaseLiveControllerProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.base.live.framework.playback.bean.MetaDataIrcEntity;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginClassInfo;
import com.evrirex.base.live.framework.utils.LiveConvertUtils;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.log.XesLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用来分发MetaData
 */

public class MetaDataDispatch {
    private static final String TAG = "MetaDataDispatch";

    /**
     * 特殊消息 上传
     */
    private MetaToIrc metaToIrc;

    /**
     * Starts at -1 so a first callback at time 0 is not dropped; both dispatch methods share it,
     * so a time already handled by one is skipped by the other.
     */
    private long mLastDispatchTime = -1;
    private IBaseLiveControllerProvider mLivePlaybackControllerProvider;
    private MetaProvider metaProvider;
    private MetaDataBll metaDataBll;
    private DLLoggerToDebug dlLoggerToDebug;
    /**
     * 最后一次 分发的时间 小于等于0表示 第一次分发
     */
    private long lastTime = 0;

    /**
     * 分发过的起止时间，destroy 时用来检查发题和结束题
     */
    private long startTime = 0;
    private long endTime;
    /**
     * 是否是第一次分发 metaData
     */
    private boolean isFirstDispatch = true;

    /**
     * 上一次 允许执行的有效事件
     */
    private List<MetaDataEvent> lastCurrentMetaDataList = new ArrayList<>();

    /**
     * 本次查找中 处于有效区间的事件
     */
    private List<MetaDataEvent> allCurrentMetaDataList = new ArrayList<>();


    public MetaDataDispatch(IBaseLiveControllerProvider mLivePlaybackControllerProvider, MetaProvider metaProvider) {
        this.mLivePlaybackControllerProvider = mLivePlaybackControllerProvider;
        this.metaProvider = metaProvider;
        metaDataBll = new MetaDataBll(mLivePlaybackControllerProvider);
        dlLoggerToDebug = new DLLoggerToDebug(mLivePlaybackControllerProvider.getDLLogger(), TAG);
    }

    /**
     * 分发 MetaData 最终用来 处理skipTo
     *
     * @param isSeek 是不是由于调整进度来分发
     */
    public void dispatchMetaData(boolean isSeek, long currentTime, long duration) {
        // The converted time is compared directly with event begin and end times below, so it must
        // be in the same unit they use.
        currentTime = LiveConvertUtils.millis2TimeSpan(currentTime, 1000);
        if (mLastDispatchTime == currentTime) {
            //有时有多个相同的回调
            return;
        }
        mLastDispatchTime = currentTime;

        //非播放时 分发数据  例如 分发 该时间点前面的所有题目
        final List<MetaDataEvent> metaDataList = metaProvider.getMetaDataList();
        final Map<String, List<PluginClassInfo>> metaDataMap = metaProvider.getMetaDataMap();
        final List<MetaDataEvent> currentMetaDataList = findMetaDataEventsWitchCurrentTime(currentTime, metaDataList, isSeek);
        if (currentMetaDataList == null || metaDataMap == null) {
            return;
        }
        // currentMetaDataList is a fresh list for each call, so the posted runnable keeps its own
        // events even if another callback arrives first.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                //MetaData 事件
                for (MetaDataEvent metaDataEvent : currentMetaDataList) {
                    String ircType = String.valueOf(metaDataEvent.getIrcType());
                    List<PluginClassInfo> pluginList = metaDataMap.get(ircType);

                    if (pluginList != null) {
                        for (PluginClassInfo pluginClassInfo : pluginList) {
                            final String pluginName = pluginClassInfo.getClassName();
                            // A plugin that is not active yet is loaded here; if this yields null,
                            // dispatchMessage skips the event for that plugin.
                            BaseLivePluginDriver pluginDriver = activationPluginDriver(pluginName);
                            dispatchMessage(metaDataEvent, pluginDriver);
                        }
                    }
                }
            }
        });
    }

    /**
     * 分发 MetaDataIrc 最终用来 处理skipTo
     *
     * @param isSeek 是不是由于调整进度来分发
     */
    public void dispatchMetaDataIrc(boolean isSeek, long currentTime) {
        long finalCurrentTime = LiveConvertUtils.millis2TimeSpan(currentTime, 1000);
        if (mLastDispatchTime == finalCurrentTime) {
            //有时有多个相同的回调
            return;
        }
        // startTime keeps the first dispatched time and endTime the latest; destroy uses the pair
        // as the played range.
        if (startTime == 0) {
            startTime = finalCurrentTime;
        }
        endTime = finalCurrentTime;
        mLastDispatchTime = finalCurrentTime;

        //非播放时 分发数据  例如 分发 该时间点前面的所有题目
        final List<MetaDataEvent> metaDataList = metaProvider.getMetaDataList();
        final Map<String, List<PluginClassInfo>> metaDataMap = metaProvider.getMetaDataMap();
        // Copied before the clear so the runnable still sees which events were in progress at the
        // previous call.
        final List<MetaDataEvent> oldcurrentMetaDataList = new ArrayList<>(allCurrentMetaDataList);
        allCurrentMetaDataList.clear();
        final List<MetaDataEvent> currentMetaDataList = findMetaDataEventsWitchCurrentTime(finalCurrentTime, metaDataList, isSeek);
        if (currentMetaDataList == null || metaDataMap == null) {
            return;
        }
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Events left after removing those in progress at the previous call were in
                // progress earlier but then dropped out. Each that no longer spans the current
                // time gets an end notice. For example, an event running 50 to 60, seen at 55,
                // then followed by a seek to 80, gets its end notice on the call after the one at
                // 80.
                if (lastCurrentMetaDataList.size() > 0) {
                    for (MetaDataEvent mali : oldcurrentMetaDataList) {
                        lastCurrentMetaDataList.remove(mali);
                    }
                    if (lastCurrentMetaDataList.size() > 0) {
                        XesLog.dt(TAG, "dispatchMetaDataIrc:last=" + lastCurrentMetaDataList.size());
                        for (MetaDataEvent mali : lastCurrentMetaDataList) {
                            long b = mali.getBeginTime();
                            long e = mali.getEndTime();
                            if (b <= finalCurrentTime && e > finalCurrentTime) {
                                continue;
                            }
                            XesLog.dt(TAG, "dispatchMetaDataIrc:current1=" + finalCurrentTime + ",b=" + b + ",e=" + e);
                            // hasEnd is set even when it was already true, so a repeated end
                            // notice is only logged, not blocked.
                            MetaDataIrcEntity entity = metaDataBll.endQuestion(mali);
                            if (entity != null) {
                                if (mali.isHasEnd()) {
                                    XesLog.dt(TAG, "dispatchMetaDataIrc:current1=" + finalCurrentTime + ",isHasEnd");
                                }
                                mali.setHasEnd(true);
                                JSONObject jsonObject = entity.getJsonObject();
                                try {
                                    // A JSONException from put is only printed, so the notice
                                    // still goes out without the send time.
                                    jsonObject.put(TEST_NOTICE_SENDTIME, SystemClock.elapsedRealtime());
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                // metaToIrc must have been set through setMetaToIrc before any
                                // notice is due, or this call throws.
                                metaToIrc.onNotice(entity.getIrcType(), jsonObject);
                            }
                        }
                    }
                }
                //MetaData 事件
                for (MetaDataEvent metaDataEvent : currentMetaDataList) {
                    long b = metaDataEvent.getBeginTime();
                    long e = metaDataEvent.getEndTime();
                    // An end of 0 means none was given, and categories 2, 303 and 157 get b + 3.
                    // So an event beginning at 100 is started at 100 to 102 and ended from 103.
                    // For non-negative times, any other event with end 0 fails the check below and
                    // takes the end branch.
                    if (e == 0) {
                        if (metaDataEvent.getIrcType() == 2 || metaDataEvent.getIrcType() == 303 || metaDataEvent.getIrcType() == 157) {
                            //没有结束时间时 默认持续3秒
                            e = b + 3;
                        }
                    }
                    XesLog.dt(TAG, "dispatchMetaDataIrc:current2=" + finalCurrentTime + ",b=" + b + ",e=" + e);
                    if (finalCurrentTime >= b && finalCurrentTime < e) {
                        MetaDataIrcEntity entity = metaDataBll.startQuestion(metaDataEvent);
                        if (entity != null) {
                            // times counts successful start notices; destroy reads it to find
                            // events never started or started without an end.
                            metaDataEvent.setTimes(metaDataEvent.getTimes() + 1);
                            JSONObject jsonObject = entity.getJsonObject();
                            try {
                                jsonObject.put(TEST_NOTICE_SENDTIME, SystemClock.elapsedRealtime());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            metaToIrc.onNotice(entity.getIrcType(), jsonObject);
                        }
                    } else {
                        MetaDataIrcEntity entity = metaDataBll.endQuestion(metaDataEvent);
                        if (entity != null) {
                            // Removing it from the snapshot stops the first loop of the next call
                            // from sending a second end notice for it.
                            boolean remove = oldcurrentMetaDataList.remove(metaDataEvent);
                            XesLog.dt(TAG, "dispatchMetaDataIrc:current2=" + finalCurrentTime + ",remove=" + remove);
                            metaDataEvent.setHasEnd(true);

                            JSONObject jsonObject = entity.getJsonObject();
                            try {
                                jsonObject.put(TEST_NOTICE_SENDTIME, SystemClock.elapsedRealtime());
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            metaToIrc.onNotice(entity.getIrcType(), jsonObject);
                        }
                    }
                }
                // The snapshot, minus the events just ended, becomes the set the next call checks
                // for events that dropped out.
                lastCurrentMetaDataList = oldcurrentMetaDataList;
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the dispatch methods. Resetting lastTime makes the next
     * lookup treat its time as a single point. Only plugins that are already active and registered
     * under the key "mode" receive {"mode": mode}; none is loaded here.
     */
    public void dispatchChangeMode(String mode) {
        //切换模式 需要重置时间 获取metaData
        lastTime = 0;
        Map<String, List<PluginClassInfo>> metaDataMap = metaProvider.getMetaDataMap();
        List<PluginClassInfo> pluginList = metaDataMap == null ? null : metaDataMap.get("mode");

        if (pluginList != null) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("mode", mode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (PluginClassInfo pluginClassInfo : pluginList) {
                final String pluginName = pluginClassInfo.getClassName();
                BaseLivePluginDriver pluginDriver = findActivationPluginDriver(pluginName);
                if (null != pluginDriver) {
                    pluginDriver.onMessage("mode", properties.toString());
                }
            }
        }


    }

    /**
     * 获取加载好的插件
     */
    private BaseLivePluginDriver findActivationPluginDriver(String className) {
        // Returns null for a class that is not loaded; nothing is loaded here.
        return mLivePlaybackControllerProvider.getActivePluginMap().get(className);
    }

    /**
     * @param currentTime 目前视频时间
     * @param metaindex   全部 metaData 事件
     */
    private List<MetaDataEvent> findMetaDataEventsWitchCurrentTime(long currentTime, List<MetaDataEvent> metaindex, boolean isSeek) {
        // A null event list returns null, which both dispatch methods treat as nothing to do.
        if (metaindex == null) {
            return null;
        }
        // With no previous time, lastTime becomes currentTime, so the gap is 0 and the
        // single-point rule below applies.
        if (lastTime <= 0) {
            lastTime = currentTime;
        }
        final List<MetaDataEvent> list = new ArrayList<>();

        XesLog.dt(TAG, "findMetaData:currentTime=" + currentTime + ",lastTime=" + lastTime);
        for (MetaDataEvent metaDataEvent : metaindex) {
            long beginTime = metaDataEvent.getBeginTime();
            long endTime = metaDataEvent.getEndTime();
            // endPoint is true only for an event with begin before end whose end equals the
            // current time.
            if (beginTime < endTime) {
                metaDataEvent.setEndPoint(endTime == currentTime);
            } else {
                metaDataEvent.setEndPoint(false);
            }

            /*
             * 1: 非seek 且 currentTime 比 lastTime 大 2 秒以上，按 lastTime 到 currentTime 的时间区间分发
             * 2: 否则 按 currentTime 这个时间点分发
             */
            if (currentTime - lastTime >= 2 && !isSeek) {
                //当开始时间 落在 时间区间时 或者 结束时间落在“时间区间”时 允许执行
                if ((beginTime > lastTime && beginTime <= currentTime)
                        || (endTime > lastTime && endTime <= currentTime && currentTime != 0)) {
                    // Example: with lastTime 10, currentTime 13 and no seek, an event beginning at
                    // 11 or 13, or ending at 12, is picked. One beginning at 10 is not, because
                    // the call at 10 covered it. Picked events also count as in progress.
                    XesLog.dt(TAG, "currentTime 区间:" + currentTime + " lastTime: " + lastTime);
                    XesLog.dt(TAG, "metaDataEvent 区间 " + metaDataEvent.getIrcType() + "  beginTime:" + metaDataEvent.getBeginTime() + " endTime" + metaDataEvent.getEndTime());
                    list.add(metaDataEvent);
                    allCurrentMetaDataList.add(metaDataEvent);
                }
            } else {
                //当开始时间或者结束时间刚好为 currentTime
                if (beginTime == currentTime || (endTime == currentTime && currentTime != 0)) {
                    //有些可能重复分发
                    XesLog.dt(TAG, "currentTime 点 :" + currentTime + " lastTime: " + lastTime);
                    // Point matches are returned but not added to allCurrentMetaDataList. A
                    // backward seek gives a negative gap and also lands in this rule.
                    XesLog.dt(TAG, "metaDataEvent点  " + metaDataEvent.getIrcType() + "  beginTime:" + metaDataEvent.getBeginTime() + " endTime" + metaDataEvent.getEndTime());
                    list.add(metaDataEvent);
                } else {
                    //当开始时间小于CurrentTime 并且 结束时间大于 currentTime允许执行
                    if (beginTime < currentTime && endTime > currentTime) {
                        // An event already under way is returned only after a seek or on the first
                        // lookup; during normal play it is only recorded as in progress.
                        if(isSeek||isFirstDispatch){
                            list.add(metaDataEvent);
                        }
                        allCurrentMetaDataList.add(metaDataEvent);
                    }
                }

            }
        }
        // Updated after every lookup, even when nothing matched, so the next range starts here.
        isFirstDispatch = false;
        lastTime = currentTime;
        return list;
    }


    /**
     * 获取插件 功能，未加载时加载
     *
     * @param pluginName 插件类名
     * @return 插件
     */
    private BaseLivePluginDriver activationPluginDriver(String pluginName) {
        BaseLivePluginDriver pluginDriver = mLivePlaybackControllerProvider.getActivePluginMap().get(pluginName);
        // A null from loadPlugin makes dispatchMessage skip the event.
        return pluginDriver == null ? mLivePlaybackControllerProvider.loadPlugin(pluginName) : pluginDriver;
    }


    /**
     * @param metaDataEvent 消息
     * @param pluginDriver  分发中心
     */
    private void dispatchMessage(MetaDataEvent metaDataEvent, BaseLivePluginDriver pluginDriver) {
        if (pluginDriver != null && metaDataEvent != null) {
            // The category number, as a string, is the message key; the plugin then gets the
            // event's own begin and end times.
            pluginDriver.onMessage(String.valueOf(metaDataEvent.getIrcType()), GsonUtils.toJson(metaDataEvent));
            pluginDriver.setStartTimeAndEndTime(metaDataEvent.getBeginTime(), metaDataEvent.getEndTime());
        }
    }


    /**
     * 特殊消息回调
     */
    public void setMetaToIrc(MetaToIrc metaToIrc) {
        this.metaToIrc = metaToIrc;
    }

    /**
     * Only logs and sends nothing. The first check flags events that begin inside the played range
     * but were never started. The second flags events started at least once that end before the
     * last time and have no end notice. Both checks read startTime and endTime, which only
     * dispatchMetaDataIrc sets.
     */
    public void destroy() {
        XesLog.dt(TAG, "destroy:start=" + startTime + ",end=" + endTime);
        if (metaProvider == null) {
            return;
        }
        List<MetaDataEvent> alimIrcEntitys = metaProvider.getMetaDataList();
        if (alimIrcEntitys == null) {
            return;
        }
        for (int i = 0; i < alimIrcEntitys.size(); i++) {
            MetaDataEvent mali = alimIrcEntitys.get(i);
            if(mali.getBeginTime() >= startTime &&mali.getBeginTime() < endTime){
                //开始时间range内
                if(AppConfig.DEBUG){
                    XesLog.dt(TAG, "destroy:irc=" + mali.getIrcType() + ",times=" + mali.getTimes());
                }
                if(mali.getTimes()==0){
                    dlLoggerToDebug.d("destroy:irc=" + mali.getIrcType() + ",end=" + mali.getBeginTime()+"," + startTime+",end="+mali.getEndTime()+","+endTime);
                }
            }
            if(mali.getTimes()>0){
                if(mali.getEndTime()<endTime) {
                    //曾经有发送过
                    if (AppConfig.DEBUG) {
                        XesLog.dt(TAG, "destroy:irc=" + mali.getIrcType() + ",times=" + mali.getTimes()+ ",hasEnd=" + mali.isHasEnd());
                    }
                    if (!mali.isHasEnd()) {
                        //没有发结束题
                        dlLoggerToDebug.d("destroy:irc=" + mali.getIrcType() + ",times=" + mali.getTimes() + ",end=" + mali.getEndTime()+","+endTime);
                    }
                }
            }
        }
    }
}
