package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play.bll;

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
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play.log.ContinuePlayLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.util.ContinuePlayRequestUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import static com.evrirex.common.logerhelper.LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY;

/**
 * 连播场次控制逻辑 of a plain live room (the recorded-live rooms have ContinuePlayRecordBll): when
 * the plan has a follow-on plan (its rid) and the initModule configuration of the plugin opens it
 * ("isopen" = "1"), a timer on the server clock leaves the room at the end of the course (or at the
 * configured "forcejumptime", whichever is earlier) and opens the playback of the follow-on plan;
 * a minute before, shifted by a random part of "randomtimerange" seconds, it warms the playback's
 * enter, initModule and metadata caches ("enterCacheUrl", "initModuleCacheUrl",
 * "metadataCacheUrl"), so that the whole class does not ask at the same second.
 */
public class ContinuePlayBll {
    /** initModule id of the plain live continue-play configuration (the recorded live one is 9528). */
    static final String MODULE_ID = "9527";
    /** 连播插件回放事件id */
    private static final String EVENT_ID = "CONTINUE_PLAY";
    private static final long INTERVAL_TIME = 1000L;

    private Context mContext;
    private DLLogger mDLLogger;
    private ILiveRoomProvider mLiveRoomProvider;
    private LiveRoomData mLiveRoomData;

    private long mCourseEndTimestamp;
    private long mLastJumpTimestamp;
    private long mRandomTimeRange;
    private int mJumpTimeRandom;
    private String mIsOpen;
    private String mInitModuleCacheUrl;
    private String mMetadataCacheUrl;
    private String mEnterCacheUrl;
    private String mCurrentMode;
    private String mContinuePlayPlanId;
    private String mUserId;

    private Handler mHandler;
    private Runnable mRunnable;
    private boolean mIsAlsoExit;
    private boolean mAlsoCutDownPeak;

    public ContinuePlayBll(ILiveRoomProvider liveRoomProvider) {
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
                PlanInfoProxy planInfo = dataStorage.getPlanInfo();
                if (planInfo != null) {
                    // Plan times come in seconds; every timestamp here is in milliseconds.
                    mCourseEndTimestamp = planInfo.getEndStampTime() * 1000L;
                    mContinuePlayPlanId = planInfo.getRid();
                }
            }
        }
        loadInitModuleProperties();
        ContinuePlayLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "连播配置 isopen=" + mIsOpen
                + "，连播场次id=" + mContinuePlayPlanId + "，场次结束时间=" + mCourseEndTimestamp);
        if (isOpen() && hasContinuePlayPlan()) {
            doTask(0L);
        }
    }

    /** Keeps the room's mode up to date ("mode" messages carry the new one under the same key). */
    public void onReceiveMessage(String ircTypeKey, String params) {
        if (!"mode".equals(ircTypeKey) || TextUtils.isEmpty(params)) {
            return;
        }
        try {
            String mode = new JSONObject(params).optString(ircTypeKey);
            if (!TextUtils.isEmpty(mode) && !mode.equals(mCurrentMode)) {
                ContinuePlayLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY,
                        "mode " + mCurrentMode + " -> " + mode);
                mCurrentMode = mode;
            }
        } catch (Exception e) {
            ContinuePlayLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "mode 信令解析失败：" + params);
        }
    }

    /** The current mode of the room, as the last "mode" message set it. */
    public String getCurrentMode() {
        return mCurrentMode;
    }

    /** Stops the timer; a later jump needs a new instance. */
    public void destroy() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        mHandler = null;
        mRunnable = null;
    }

    private boolean isOpen() {
        return "1".equals(mIsOpen);
    }

    private boolean hasContinuePlayPlan() {
        return !TextUtils.isEmpty(mContinuePlayPlanId) && !"0".equals(mContinuePlayPlanId);
    }

    /** When the room is left: the course end, or the configured latest time when that is earlier. */
    long getJumpTimestamp() {
        long jump = mCourseEndTimestamp;
        if (mLastJumpTimestamp > 0L && (jump <= 0L || jump > mLastJumpTimestamp)) {
            jump = mLastJumpTimestamp;
        }
        return jump;
    }

    private void doTask(long delay) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        if (mRunnable == null) {
            mRunnable = new ContinuePlayRun();
        }
        mHandler.postDelayed(mRunnable, delay);
    }

    private class ContinuePlayRun implements Runnable {
        @Override
        public void run() {
            long jumpTimestamp = getJumpTimestamp();
            if (jumpTimestamp <= 0L) {
                // No end time known: nothing to wait for.
                destroy();
                return;
            }
            long now = getServeNowTime();
            if (now >= jumpTimestamp) {
                jumpContinuePlayPlan();
                return;
            }
            long cutDownPeakTimestamp = jumpTimestamp + mRandomTimeRange * 1000L - 60000L;
            if (!mAlsoCutDownPeak && now >= cutDownPeakTimestamp && mLiveRoomData != null) {
                mAlsoCutDownPeak = true;
                ContinuePlayLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "削峰请求连播场次接口");
                ContinuePlayRequestUtil.requestPlayBackEnter(false, mLiveRoomProvider, mEnterCacheUrl,
                        mContinuePlayPlanId, mLiveRoomData.getStuCouId(), mLiveRoomData.getBizId(), mUserId);
                ContinuePlayRequestUtil.requestInitModule(false, mLiveRoomProvider, mInitModuleCacheUrl,
                        mContinuePlayPlanId, mLiveRoomData.getBizId(), mUserId);
                ContinuePlayRequestUtil.requestMetaData(false, mLiveRoomProvider, mMetadataCacheUrl,
                        mContinuePlayPlanId, mLiveRoomData.getBizId(), mUserId);
            }
            doTask(INTERVAL_TIME);
        }
    }

    private void jumpContinuePlayPlan() {
        if (!mIsAlsoExit) {
            mIsAlsoExit = true;
            ContinuePlayLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "退出直播间，跳转连播场次回放");
            if (mLiveRoomProvider != null) {
                mLiveRoomProvider.backLiveRoom();
            }
            turn2PlayBack();
        }
        destroy();
    }

    private long getServeNowTime() {
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null) {
            RoomData roomData = mLiveRoomProvider.getDataStorage().getRoomData();
            if (roomData != null && roomData.getServeNowTime() > 0) {
                // Server time comes in seconds; the device clock is the fallback.
                return roomData.getServeNowTime() * 1000L;
            }
        }
        return System.currentTimeMillis();
    }

    private void loadInitModuleProperties() {
        if (mLiveRoomProvider == null) {
            return;
        }
        try {
            String prop = mLiveRoomProvider.getModule(MODULE_ID);
            if (TextUtils.isEmpty(prop)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(prop);
            mIsOpen = jsonObject.optString("isopen", null);
            mLastJumpTimestamp = jsonObject.optLong("forcejumptime", 0L) * 1000L;
            int jumpTimeRandom = jsonObject.optInt("jumptimerandom", 0);
            if (jumpTimeRandom > 0) {
                mJumpTimeRandom = new Random().nextInt(jumpTimeRandom + 1);
            }
            int randomTimeRange = jsonObject.optInt("randomtimerange", 0);
            if (randomTimeRange != 0) {
                int random = new Random().nextInt(Math.abs(randomTimeRange) + 1);
                mRandomTimeRange = randomTimeRange > 0 ? random : -random;
            }
            mInitModuleCacheUrl = jsonObject.optString("initModuleCacheUrl", null);
            mMetadataCacheUrl = jsonObject.optString("metadataCacheUrl", null);
            mEnterCacheUrl = jsonObject.optString("enterCacheUrl", null);
        } catch (Exception e) {
            ContinuePlayLogUtil.log(mDLLogger, DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "连播配置解析失败：" + e);
        }
    }

    /** Opens the playback room of the follow-on plan, as the recorded-live continue play does. */
    private void turn2PlayBack() {
        if (mLiveRoomData == null) {
            return;
        }
        ContinuePlayLogUtil.log2KibanaJumpPlayBack(mDLLogger, EVENT_ID, mContinuePlayPlanId);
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
        Bundle bundle = new Bundle();
        bundle.putString("liveParams", GsonUtils.toJson(liveParams));
        EvriRexRouter.startModule(mContext, "/liveframework/live_playerback/xrsmodule", bundle);
    }
}
