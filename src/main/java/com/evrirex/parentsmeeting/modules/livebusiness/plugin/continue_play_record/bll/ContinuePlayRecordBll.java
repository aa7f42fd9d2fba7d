/*
 * Drives an automatic hand-off from a recorded-live room to the linked continuation plan's
 * playback page. The constructor reads plan times, ids, room mode and user id from DataStorage,
 * then loads settings from the module config. If the plugin is enabled, it starts a one-second
 * tick on the main looper. Each tick recomputes the jump time. Once that time is reached, the tick
 * leaves the room and routes to playback. Before that, once the cut-down-peak time passes, it
 * fires three pre-requests a single time. onPlayComplete can force the jump early,
 * onReceiveMessage keeps the mode current, and destroy stops the tick.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.bll;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveRoomData;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.log.ContinuePlayRecordLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.util.ContinuePlayRequestUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import static com.evrirex.common.logerhelper.LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD;

/**
 * 连播场次控制逻辑处理
 */
public class ContinuePlayRecordBll {
    private Context mContext;
    private DLLogger mDLLogger;
    private ILiveRoomProvider mLiveRoomProvider;
    private LiveRoomData mLiveRoomData;

    /**
     * Course start and end in milliseconds, converted from the plan's second-based stamps; 0 when
     * no plan info was available.
     */
    private long mCourseStartTimestamp;
    private long mCourseEndTimestamp;
    /**
     * Computed moment (ms) to leave for playback; stays 0 until the first tick runs
     * updateJumpTimestamp.
     */
    private long mJumpTimestamp;
    /**
     * Moment (ms) after which the pre-requests are sent, equal to the jump time plus the random
     * offset minus one minute.
     */
    private long mCutDownPeakTimestamp;
    /**
     * Latest allowed jump time in ms from the "forcejumptime" config; it caps mJumpTimestamp only
     * when positive.
     */
    private long mLastJumpTimestamp;
    /**
     * Grace period in ms added to the course end when bounding the jump time.
     */
    private long mVideoTimeLimit;
    /**
     * Signed random offset in seconds, picked once within the configured "randomtimerange".
     */
    private long mRandomTimeRange;
    /**
     * Random delay in seconds between 0 and "jumptimerandom" inclusive, passed to playback as
     * loadDelayTime.
     */
    private int mJumpTimeRandom;
    /**
     * Only "1" enables the plugin; any other value, including null when the key is absent,
     * disables it.
     */
    private String mIsOpen;
    private String mInitModuleCacheUrl;
    private String mMetadataCacheUrl;
    private String mEnterCacheUrl;
    /**
     * Room mode, kept current by mode signals; onPlayComplete acts only in "in-class".
     */
    private String mCurrentMode;
    /**
     * Id of the plan to continue into; empty or "0" means there is none.
     */
    private String mContinuePlayPlanId;
    private String mUserId;
    private String mRType;
    private String mPlanId;

    //连播插件回放事件id
    private static final String EVENT_ID = "CONTINUE_PLAY";
    /**
     * Cached video duration in ms; 0 until a positive value is read from shared data.
     */
    private long mVideoDuration;
    private Handler mHandler;
    private static final long INTERVAL_TIME = 1000L;
    private Runnable mRunnable;
    /**
     * Set on the first jump so leaving the room and routing happen only once.
     */
    private boolean mIsAlsoExit;
    /**
     * Set once the pre-requests have been attempted, so later ticks skip them.
     */
    private boolean mAlsoCutDownPeak;

    /**
     * A null provider leaves every field at its default, so mIsOpen stays null, the checks fail
     * and no tick starts.
     */
    public ContinuePlayRecordBll(ILiveRoomProvider liveRoomProvider) {
        if (liveRoomProvider != null) {
            mLiveRoomProvider = liveRoomProvider;
            mContext = liveRoomProvider.getWeakRefContext().get();
            mDLLogger = liveRoomProvider.getDLLogger();
            DataStorage dataStorage = liveRoomProvider.getDataStorage();
            if (dataStorage != null) {
                mLiveRoomData = dataStorage.getLiveRoomData();
                RoomData roomData = dataStorage.getRoomData();
                if (roomData != null) {
                    mCurrentMode = roomData.getMode();
                }
                UserInfoProxy userInfo = dataStorage.getUserInfo();
                if (userInfo != null) {
                    mUserId = userInfo.getId();
                }
                ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                        , "初始化当前mode=" + mCurrentMode);
                PlanInfoProxy planInfo = dataStorage.getPlanInfo();
                if (planInfo != null) {
                    // Plan stamps are seconds; all time comparisons in this class use
                    // milliseconds.
                    mCourseEndTimestamp = planInfo.getEndStampTime() * 1000L;
                    mCourseStartTimestamp = planInfo.getStartStampTime() * 1000L;
                    mContinuePlayPlanId = planInfo.getRid();
                    mRType = planInfo.getRtype();
                    mPlanId = planInfo.getId();
                    ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                            , "场次开始时间=" + XesTimerUtils.long2String(mCourseStartTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss)
                                    + "，场次结束时间=" + XesTimerUtils.long2String(mCourseEndTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss)
                                    + "，当前场次id=" + mPlanId + "，连播场次id=" + mContinuePlayPlanId + "，rtype=" + mRType);
                }
            }
        }
        // Must run before the checks below because it is the only place mIsOpen is set.
        loadInitModuleProperties();
        if (checkContinuePlayIsOpen() && checkIsHasContinuePlayPlan() && checkRType()) {
            ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                    , "开始定时任务，间隔1000毫秒执行一次");
            // Zero delay posts the first tick to run as soon as the main looper is free.
            doTask(0L);
        }
    }

    /**
     * Only the "mode" key is handled. The payload is a JSON object whose field has the same name.
     * An empty or unchanged mode is ignored, and malformed JSON is caught and only printed.
     */
    public void onReceiveMessage(String ircTypeKey, String params) {
        ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                , "收到信令，ircTypeKey=" + ircTypeKey + "，message=" + params);
        try {
            if ("mode".equals(ircTypeKey)) {
                JSONObject jsonObject = new JSONObject(params);
                String mode = jsonObject.optString(ircTypeKey);
                ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                        , "当前mode=" + mCurrentMode + "，即将切为mode=" + mode);
                if (!TextUtils.isEmpty(mode) && !mode.equals(mCurrentMode)) {
                    mCurrentMode = mode;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean checkIsHasContinuePlayPlan() {
        // For example, a rid of "0" or "" gives false, while "123" gives true.
        boolean continuePlayPlanResult = !TextUtils.isEmpty(mContinuePlayPlanId) && !"0".equals(mContinuePlayPlanId);
        ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                , "判断是否有连播场次=" + continuePlayPlanResult);
        return continuePlayPlanResult;
    }

    private boolean checkRType() {
        boolean endsWith = "1".equals(mRType);
        ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                , "判断rtype是否等于1=" + endsWith);
        return endsWith;
    }

    private boolean checkContinuePlayIsOpen() {
        boolean aBoolean = "1".equals(mIsOpen);
        ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                , "判断录直播连播插件是否开启=" + aBoolean);
        return aBoolean;
    }

    /**
     * Creates the main-looper handler and one shared runnable lazily and reuses them, so after
     * destroy a later call builds fresh ones.
     */
    private void doTask(long jumpTime) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        if (mRunnable == null) {
            mRunnable = new ContinuePlayRun();
        }
        mHandler.postDelayed(mRunnable, jumpTime);
    }

    /**
     * Jumps at once without waiting for the computed jump time, but only in "in-class" mode and
     * only when all three checks pass.
     */
    public void onPlayComplete() {
        if ("in-class".equals(mCurrentMode)) {
            if (checkContinuePlayIsOpen() && checkIsHasContinuePlayPlan() && checkRType()) {
                ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                        , "视频播放完成即将跳转回放页");
                jumpContinuePlayPlan();
            }
        }
    }

    /**
     * Recomputes only when the duration changed or no jump time exists yet. Example: start 10:00
     * with a 1 h video gives 11:00, while end 10:45 plus a 5 min limit gives 10:50, so the min is
     * 10:50. A forcejumptime of 10:40 then caps it to 10:40. A random offset of 30 s makes the
     * peak time 10:40:30 minus 60 s, which is 10:39:30.
     */
    private void updateJumpTimestamp() {
        long videoDuration = getVideoDuration();
        if (mVideoDuration != videoDuration || mJumpTimestamp <= 0L) {
            mVideoDuration = videoDuration;
            if (videoDuration > 0L) {
                mJumpTimestamp = Math.min(mCourseStartTimestamp + videoDuration, mCourseEndTimestamp + mVideoTimeLimit);
                ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                        , "录直播视频时长=" + mVideoDuration + "，课程开始时间+视频时长=" + XesTimerUtils.long2String(mCourseStartTimestamp + videoDuration, XesTimerUtils.dateFormatyyyyMMddHHmmss) + "，课程结束时间+videoTimeLimit=" + XesTimerUtils.long2String(mCourseEndTimestamp + mVideoTimeLimit, XesTimerUtils.dateFormatyyyyMMddHHmmss) + "，录直播预计跳转回放时间=" + XesTimerUtils.long2String(mJumpTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss));
            } else {
                // Without a duration the grace period is not added. If the course end is also 0,
                // the jump time stays 0, is recomputed each tick, and is already due.
                mJumpTimestamp = mCourseEndTimestamp;
                ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                        , "未获取到视频时长，录直播预计跳转回放时间为课程结束时间=" + XesTimerUtils.long2String(mJumpTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss));
            }
            // The cap applies only when configured and only when it is earlier than the computed
            // time.
            if (mLastJumpTimestamp > 0L && mJumpTimestamp > mLastJumpTimestamp) {
                mJumpTimestamp = mLastJumpTimestamp;
                ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                        , "录直播预计跳转回放时间超过了最晚合规时间，按照合规时间跳转=" + XesTimerUtils.long2String(mJumpTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss));
            }
            mCutDownPeakTimestamp = mJumpTimestamp + mRandomTimeRange * 1000L - 60000L;
            ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                    , "削峰时间戳=" + XesTimerUtils.long2String(mCutDownPeakTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss));
        }
    }

    /**
     * Returns the cached duration when positive. Otherwise it reads the per-plan value stored
     * under RECORD_LIVE_DURATION plus "_" plus the plan id, defaulting to 0. An empty plan id
     * yields 0 without a lookup.
     */
    private long getVideoDuration() {
        long videoDuration = mVideoDuration;
        if (videoDuration > 0L) {
            return videoDuration;
        }
        return TextUtils.isEmpty(mPlanId) ? 0L : (
                ShareDataManager.getInstance().getLong(
                        PlayerConstants.RECORD_LIVE_DURATION + "_" + mPlanId
                        , 0L
                        , 1));
    }

    /**
     * The first call leaves the room and opens playback. Every call, including repeats, ends by
     * stopping the tick.
     */
    private void jumpContinuePlayPlan() {
        if (!mIsAlsoExit) {
            mIsAlsoExit = true;
            if (mLiveRoomProvider != null) {
                mLiveRoomProvider.backLiveRoom();
            }
            ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "退出直播间页面");
            turn2BigPlayBack();
        }
        destroy();
    }

    /**
     * Removes any pending tick and drops the handler and runnable. A second call does nothing
     * because both are already null.
     */
    public void destroy() {
        if (mHandler != null && mRunnable != null) {
            ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "释放连播插件资源");
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            mRunnable = null;
        }
    }

    /**
     * One tick: compare server time with the jump time, and either jump or handle the pre-request
     * window and schedule the next tick.
     */
    private class ContinuePlayRun implements Runnable {
        @Override
        public void run() {
            // Server time is read before the jump time is refreshed, so both describe the same
            // tick.
            long serveNowTime = getServeNowTime();
            updateJumpTimestamp();
            if (serveNowTime >= mJumpTimestamp) {
                ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                        , "当前时间大于等于跳转时间，即将跳转回放页，当前时间=" + XesTimerUtils.long2String(serveNowTime, XesTimerUtils.dateFormatyyyyMMddHHmmss) + "，跳转时间=" + XesTimerUtils.long2String(mJumpTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss));
                jumpContinuePlayPlan();
            } else {
                if (!mAlsoCutDownPeak) {
                    // A non-positive peak time never triggers. The flag is set even when
                    // mLiveRoomData is null, in which case nothing is sent and no retry occurs.
                    if (mCutDownPeakTimestamp > 0L && serveNowTime >= mCutDownPeakTimestamp) {
                        mAlsoCutDownPeak = true;
                        ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                                , "当前时间大于等于消峰时间，即将消峰请求接口，当前时间=" + XesTimerUtils.long2String(serveNowTime, XesTimerUtils.dateFormatyyyyMMddHHmmss) + "，消峰时间=" + XesTimerUtils.long2String(mCutDownPeakTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss));
                        if (mLiveRoomData != null) {
                            ContinuePlayRequestUtil.requestPlayBackEnter(true, mLiveRoomProvider, mEnterCacheUrl, mContinuePlayPlanId, mLiveRoomData.getStuCouId(), mLiveRoomData.getBizId(), mUserId);
                            ContinuePlayRequestUtil.requestInitModule(true, mLiveRoomProvider, mInitModuleCacheUrl, mContinuePlayPlanId, mLiveRoomData.getBizId(), mUserId);
                            ContinuePlayRequestUtil.requestMetaData(true, mLiveRoomProvider, mMetadataCacheUrl, mContinuePlayPlanId, mLiveRoomData.getBizId(), mUserId);
                        }
                    }
                }
                // Rescheduling happens only on this branch, so reaching the jump time ends the
                // tick loop.
                doTask(INTERVAL_TIME);
            }
        }
    }

    /**
     * Converts the room's server time from seconds to ms and falls back to the device clock when
     * the room data is unavailable.
     */
    private long getServeNowTime() {
        if (mLiveRoomProvider != null) {
            DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
            if (dataStorage != null) {
                RoomData roomData = dataStorage.getRoomData();
                if (roomData != null) {
                    return roomData.getServeNowTime() * 1000L;
                }
            }
        }
        return System.currentTimeMillis();
    }

    /**
     * Each setting is applied only if its key is present. Any exception stops parsing but keeps
     * the values set before it, and is only printed.
     */
    private void loadInitModuleProperties() {
        try {
            String prop = "";
            if (mLiveRoomProvider != null) {
                prop = mLiveRoomProvider.getModule("9528");
                ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                        , "initModule接口录直播连播插件配置=" + prop);
            }
            if (!TextUtils.isEmpty(prop)) {
                JSONObject jsonObject = new JSONObject(prop);
                if (jsonObject.has("forcejumptime")) {
                    long forcejumpTime = jsonObject.optLong("forcejumptime", 0L);
                    // Seconds to ms; a zero or negative value leaves the jump time uncapped.
                    mLastJumpTimestamp = forcejumpTime * 1000;
                    if (mLastJumpTimestamp > 0L) {
                        ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                                , "录直播连播最后兜底跳转时间配置=" + XesTimerUtils.long2String(mLastJumpTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss));
                    } else {
                        ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                                , "录直播连播最后兜底跳转时间戳配置=" + mLastJumpTimestamp);
                    }
                }
                if (jsonObject.has("jumptimerandom")) {
                    int jumptimerandom = jsonObject.optInt("jumptimerandom", 0);
                    ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                            , "录直播连播跳转时随机延后秒数区间，0-" + jumptimerandom + "秒");
                    if (jumptimerandom > 0) {
                        // nextInt(n + 1) covers 0 to n inclusive, so a config of 10 gives 0 to 10
                        // seconds.
                        mJumpTimeRandom = new Random().nextInt(jumptimerandom + 1);
                        ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                                , "录直播连播跳转时随机延后=" + mJumpTimeRandom + "秒");
                    }
                }
                if (jsonObject.has("videotimelimit")) {
                    // optLong without a default yields 0 for a non-numeric value, meaning no grace
                    // period.
                    mVideoTimeLimit = jsonObject.optLong("videotimelimit") * 1000L;
                    ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                            , "录直播连播视频时长大于伴学时长限制=" + mVideoTimeLimit / 1000L + "秒");
                }
                if (jsonObject.has("isopen")) {
                    mIsOpen = jsonObject.optString("isopen");
                    ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                            , "录直播连播插件是否开启（1：开启，2：关闭 非1都是关闭）=" + mIsOpen);
                }
                if (jsonObject.has("randomtimerange")) {
                    int randomtimerange = jsonObject.optInt("randomtimerange", 0);
                    ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                            , "随机削峰时间范围=" + randomtimerange + "秒");
                    if (randomtimerange != 0) {
                        // The sign of the config is kept. For example, -20 draws 0 to 20, and a
                        // draw of 7 becomes -7. A draw of 0 leaves the offset at 0.
                        int random = new Random().nextInt(Math.abs(randomtimerange) + 1);
                        if (random > 0) {
                            mRandomTimeRange = randomtimerange > 0 ? random : -random;
                        }
                    }
                    ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                            , "随机削峰时间=" + mRandomTimeRange + "秒");
                }
                if (jsonObject.has("initModuleCacheUrl")) {
                    mInitModuleCacheUrl = jsonObject.optString("initModuleCacheUrl");
                    ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                            , "削峰InitModule接口地址=" + mInitModuleCacheUrl);
                }
                if (jsonObject.has("metadataCacheUrl")) {
                    mMetadataCacheUrl = jsonObject.optString("metadataCacheUrl");
                    ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                            , "削峰metadata接口地址=" + mMetadataCacheUrl);
                }
                if (jsonObject.has("enterCacheUrl")) {
                    mEnterCacheUrl = jsonObject.optString("enterCacheUrl");
                    ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                            , "削峰enter接口地址=" + mEnterCacheUrl);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without mLiveRoomData. Otherwise it serializes the target plan, course and user
     * context into JSON under "liveParams". The entry time comes from the device clock, and
     * loadDelayTime carries the random delay.
     */
    private void turn2BigPlayBack() {
        if (mLiveRoomData != null) {
            ContinuePlayRecordLogUtil.log2KibanaJumpPlayBack(mDLLogger, EVENT_ID, mContinuePlayPlanId);
            Bundle bundle = new Bundle();
            Map<String, Object> liveParams = new HashMap<>();
            liveParams.put("planId", mContinuePlayPlanId);
            liveParams.put("courseId", mLiveRoomData.getCourseId());
            liveParams.put("stuCouId", mLiveRoomData.getStuCouId());
            liveParams.put("bizId", String.valueOf(mLiveRoomData.getBizId()));
            liveParams.put("enterTime", String.valueOf(System.currentTimeMillis()));
            liveParams.put("videomode", "1");
            liveParams.put("offset", "0");
            liveParams.put("isContinuePlay", true);
            liveParams.put("loadDelayTime", mJumpTimeRandom);
            String json = GsonUtils.toJson(liveParams);
            bundle.putString("liveParams", json);
            ContinuePlayRecordLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD
                    , "跳转连播场次回放页面，传递参数=" + json);
            EvriRexRouter.startModule(mContext, "/liveframework/live_playerback/xrsmodule", bundle);
        }
    }
}
