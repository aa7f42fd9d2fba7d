/*
 * Tracks a user's entry into a live room stage by stage: activity entry, room-plan entry, module
 * initialization, IRC connection, player start and courseware download. It logs each stage's start
 * and outcome at most once per entry, timing each outcome against a start timestamp stored
 * earlier, and forwards every record to EnterLiveRoomLog. addEnterLiveRoomLog resets the per-entry
 * state, and addEnterActivityLog must then see a positive enter time, or every stage method
 * returns early. Module, IRC and player outcomes set three state codes. When all three succeed, a
 * combined summary is sent at once; when all three have merely reported, it is sent after a delay;
 * onDestroy sends it with action 1.
 */
package com.evrirex.base.live.framework.live.log;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveRoomData;
import com.evrirex.common.acc.data.util.WeakHandler;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.XesLog;

public class EnterLiveRoomController {
    /**
     * Shared instance created lazily by getInstance; because the constructor is public, other
     * instances can also be made, and they keep their own separate state.
     */
    public static EnterLiveRoomController instance;
    private static final String TAG = "enter_liveroom_controller";
    public static String LIVE_TYPE_RTMP = "rtmp";
    public static String LIVE_TYPE_RTC = "rtc";
    private Context mContext;
    /**
     * Used only to post the delayed summary in delayAddLiveSuccessLog and to clear pending posts
     * in onDestroy.
     */
    private WeakHandler mLogHandler = new WeakHandler(null);

    private String mPlanId;
    private int mPattern;
    private long mEnterTime;
    private long mEnterStartTime;
    private long mInitModuleStartTime;
    private long mIrcStartTime;
    private long mPlayStartTime;
    /**
     * Start time for the courseware download; being static, it is one value shared by every
     * instance, unlike the other timestamps.
     */
    private static long mCoursewareStartTime;
    private boolean isDelayAddLog;
    /**
     * Delay of 15000 ms, or 15 seconds, before the summary is sent once all three stages have
     * reported but not all succeeded.
     */
    private final long DELAY_TIME = 15000;
    /**
     * The three state codes use -1 for no result yet and 0 for failure. Success is 2 for module
     * init, 4 for IRC and 1 for the player, so getExValue can sum them without ambiguity.
     */
    private int mInitModuleState = -1;
    private int mIRCState = -1;
    private int mPlayState = -1;
    /**
     * Gate for every stage method and the summary. It is set only by addEnterActivityLog, and only
     * when the room data carries a positive enter time.
     */
    private boolean isAddLiveLog;
    private boolean isAddStartLiveLog;
    private boolean isAddEnterStartLog;
    private boolean isAddEnterFinishLog;
    private boolean isAddInitModuleStartLog;
    private boolean isAddInitModuleFinishLog;
    private boolean isAddInitModuleFailLog;
    private boolean isAddIRCStartLog;
    private boolean isAddIRCFinishLog;
    private boolean isAddIRCFailLog;
    private boolean isAddPlayStartLog;
    private boolean isAddPlayFinishLog;
    private boolean isAddPlayFailLog;
    private boolean isAddSuccessLog;
    private String mLivePlayType;
    protected boolean isAddDestroyLiveLog;
    private boolean isCoursewareStartLog;
    private boolean isCoursewareFinishLog;


    public EnterLiveRoomController() {

    }

    public static final EnterLiveRoomController getInstance() {
        if (instance == null) {
            synchronized (EnterLiveRoomController.class) {
                if (instance == null) {
                    instance = new EnterLiveRoomController();
                }
            }
        }
        return instance;
    }

    /**
     * Resets per-entry flags and state codes. It leaves mEnterTime, the start timestamps, mContext
     * and isAddDestroyLiveLog as they were. "unknow" is the play type the summary reports if no
     * player call supplies one.
     */
    public void init() {
        XesLog.dt(TAG, "init()");
        mPlanId = "";
        mPattern = -1;
        isAddLiveLog = false;
        isAddStartLiveLog = false;
        isAddEnterStartLog = false;
        isAddEnterFinishLog = false;
        isAddInitModuleStartLog = false;
        isAddInitModuleFinishLog = false;
        isAddInitModuleFailLog = false;
        isAddPlayStartLog = false;
        isAddPlayFinishLog = false;
        isAddPlayFailLog = false;
        isAddIRCStartLog = false;
        isAddIRCFinishLog = false;
        isAddIRCFailLog = false;
        isAddSuccessLog = false;
        isDelayAddLog = false;
        mPlayState = -1;
        mIRCState = -1;
        mInitModuleState = -1;
        mLivePlayType = "unknow";
        isCoursewareStartLog = false;
        isCoursewareFinishLog = false;
    }

    /**
     * Saves the once-only flags so that a recreated activity does not repeat stage logs.
     * isAddLiveLog, isDelayAddLog, the state codes and the timestamps are not written.
     */
    public void onSaveDataState(Bundle outState) {
        if (outState != null) {
            try {
                outState.putBoolean("isAddStartLiveLog", isAddStartLiveLog);

                outState.putBoolean("isAddEnterStartLog", isAddEnterStartLog);
                outState.putBoolean("isAddEnterFinishLog", isAddEnterFinishLog);

                outState.putBoolean("isAddInitModuleStartLog", isAddInitModuleStartLog);
                outState.putBoolean("isAddInitModuleFinishLog", isAddInitModuleFinishLog);
                outState.putBoolean("isAddInitModuleFailLog", isAddInitModuleFailLog);

                outState.putBoolean("isAddIRCStartLog", isAddIRCStartLog);
                outState.putBoolean("isAddIRCFinishLog", isAddIRCFinishLog);
                outState.putBoolean("isAddIRCFailLog", isAddIRCFailLog);

                outState.putBoolean("isAddPlayStartLog", isAddPlayStartLog);
                outState.putBoolean("isAddPlayFinishLog", isAddPlayFinishLog);
                outState.putBoolean("isAddPlayFailLog", isAddPlayFailLog);

                outState.putBoolean("isCoursewareStartLog", isCoursewareStartLog);
                outState.putBoolean("isCoursewareFinishLog", isCoursewareFinishLog);

                outState.putBoolean("isAddSuccessLog", isAddSuccessLog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bundle.getBoolean returns false for a missing key, so a bundle saved without these keys
     * clears the flags.
     */
    public void onRestoreDataState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {
                isAddStartLiveLog = savedInstanceState.getBoolean("isAddStartLiveLog");

                isAddEnterStartLog = savedInstanceState.getBoolean("isAddEnterStartLog");
                isAddEnterFinishLog = savedInstanceState.getBoolean("isAddEnterFinishLog");

                isAddInitModuleStartLog = savedInstanceState.getBoolean("isAddInitModuleStartLog");
                isAddInitModuleFinishLog = savedInstanceState.getBoolean("isAddInitModuleFinishLog");
                isAddInitModuleFailLog = savedInstanceState.getBoolean("isAddInitModuleFailLog");

                isAddIRCStartLog = savedInstanceState.getBoolean("isAddIRCStartLog");
                isAddIRCFinishLog = savedInstanceState.getBoolean("isAddIRCFinishLog");
                isAddIRCFailLog = savedInstanceState.getBoolean("isAddIRCFailLog");

                isAddPlayStartLog = savedInstanceState.getBoolean("isAddPlayStartLog");
                isAddPlayFinishLog = savedInstanceState.getBoolean("isAddPlayFinishLog");
                isAddPlayFailLog = savedInstanceState.getBoolean("isAddPlayFailLog");

                isCoursewareStartLog = savedInstanceState.getBoolean("isCoursewareStartLog");
                isCoursewareFinishLog = savedInstanceState.getBoolean("isCoursewareFinishLog");

                isAddSuccessLog = savedInstanceState.getBoolean("isAddSuccessLog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Begins a new entry: init clears the previous entry's flags before the entry log is
     * forwarded.
     */
    public void addEnterLiveRoomLog(final Activity context,
                                    final String planId, final int pattern, final boolean isPlayback) {
        init();
        XesLog.dt(TAG, "addEnterLiveRoomLog()");
        EnterLiveRoomLog.addEnterLiveRoomLog(context, planId, pattern,
                isPlayback);
    }

    /**
     * Forwards only; no state of this controller is read or changed.
     */
    public void addIntentLog(final Activity activity, final String planId, final int pattern, final long userTime,
                             boolean isPlayback) {
        XesLog.dt(TAG, "addIntentLog()");
        EnterLiveRoomLog.addIntentLog(activity, planId, pattern, userTime,
                isPlayback);
    }

    /**
     * Only the first call per entry does anything. The flag is set before the null and bizId
     * checks, so null data or bizId 2 also blocks later calls until init runs. For example, with
     * an enter time 1200 ms ago, useTime is 1200 and logging is enabled.
     */
    public void addEnterActivityLog(final Activity activity, LiveRoomData liveRoomData,
                                    final boolean isDownload, final boolean isPlayback) {
        // Application context kept for the summary log, which is sent from paths that have no
        // activity at hand.
        mContext = activity.getApplicationContext();
        XesLog.dt(TAG, "addEnterActivityLog isAddStartLiveLog=" + isAddStartLiveLog);
        if (isAddStartLiveLog) {
            return;
        }
        isAddStartLiveLog = true;
        if (liveRoomData == null) {
            return;
        }
        if (liveRoomData.getBizId() == 2) {
            return;
        }
        mEnterTime = liveRoomData.getEnterTime();
        mPlanId = liveRoomData.getPlanId();
        mPattern = liveRoomData.getPattern();
        XesLog.dt(TAG, "enterTime=" + mEnterTime);
        XesLog.dt(TAG, "planId=" + mPlanId);
        XesLog.dt(TAG, "pattern=" + mPattern);
        XesLog.dt(TAG, "isDownload=" + isDownload);
        if (mEnterTime > 0) {
            isAddLiveLog = true;
            long useTime = System.currentTimeMillis() - mEnterTime;
            EnterLiveRoomLog.addEnterActivityLog(activity, mPlanId, mPattern, useTime,
                    isDownload, isPlayback);
        }
    }

    /**
     * Logged at most once until resetFlagDestroy. Plan id, pattern and enter time are taken from
     * the room data only when still unset (empty id, pattern 0 or -1, enter time 0), so values
     * from addEnterActivityLog take priority.
     */
    public void addDestroyLog(Activity activity, LiveRoomData liveRoomData, long onCreateTime, long onCreateEndTime,
                              long useTime, boolean isPlayback) {
        if (isAddDestroyLiveLog) {
            return;
        }
        isAddDestroyLiveLog = true;
        if (liveRoomData == null) {
            return;
        }
        if (liveRoomData.getBizId() == 2) {
            return;
        }
        if (TextUtils.isEmpty(mPlanId)) {
            mPlanId = liveRoomData.getPlanId();
        }
        if (mPattern == 0 || mPattern == -1) {
            mPattern = liveRoomData.getPattern();
        }
        if (mEnterTime == 0) {
            mEnterTime = liveRoomData.getEnterTime();
        }
        if (mEnterTime > 0) {
            EnterLiveRoomLog.addDestroyActivityLog(activity, mPlanId, mPattern, onCreateTime, onCreateEndTime,
                    useTime, isPlayback);
        }
    }

    /**
     * Only this method clears the destroy guard; init does not touch it.
     */
    public void resetFlagDestroy() {
        isAddDestroyLiveLog = false;
    }

    public void addEnterStartLog(final Activity context, boolean isPlayback) {
        XesLog.dt(TAG, "addEnterStartLog isAddEnterStartLog=" + isAddEnterStartLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isAddEnterStartLog) {
            return;
        }
        isAddEnterStartLog = true;
        // Start time that addEnterSuccessLog and addEnterFailLog subtract from the current time.
        mEnterStartTime = System.currentTimeMillis();
        EnterLiveRoomLog.addPlanEnterStartLog(context, mPlanId, mPattern, isPlayback);
    }

    /**
     * Plan id and pattern are overwritten before the gate checks, so later logs use these values
     * even when this call returns early.
     */
    public void addEnterSuccessLog(final Activity context, final String planId,
                                   final int pattern, boolean isPlayback) {
        mPlanId = planId;
        mPattern = pattern;
        XesLog.dt(TAG, "addEnterSuccessLog isAddEnterFinishLog=" + isAddEnterFinishLog);
        if (!isAddLiveLog) {
            return;
        }
        // Success and failure share isAddEnterFinishLog, so only the first outcome for an entry is
        // logged.
        if (isAddEnterFinishLog) {
            return;
        }
        isAddEnterFinishLog = true;
        long useTime = System.currentTimeMillis() - mEnterStartTime;
        EnterLiveRoomLog.addPlanEnterSuccessLog(context, mPlanId, mPattern, useTime,
                isPlayback);
    }

    public void addEnterFailLog(final Activity context, final int netStatus,
                                final String netWork, boolean isPlayback) {
        XesLog.dt(TAG, "addEnterFailLog isAddEnterFinishLog=" + isAddEnterFinishLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isAddEnterFinishLog) {
            return;
        }
        isAddEnterFinishLog = true;
        long useTime = System.currentTimeMillis() - mEnterStartTime;
        EnterLiveRoomLog.addPlanEnterFailLog(context, mPlanId, mPattern, useTime, netStatus,
                netWork, isPlayback);
    }

    public void addInitModuleStartLog(final Activity context, boolean isPlayback) {
        XesLog.dt(TAG, "addInitModuleStartLog isAddInitModuleStartLog=" + isAddInitModuleStartLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isAddInitModuleStartLog) {
            return;
        }
        isAddInitModuleStartLog = true;
        // Start time read by both module outcome methods.
        mInitModuleStartTime = System.currentTimeMillis();
        EnterLiveRoomLog.addInitModuleStartLog(context, mPlanId, mPattern, isPlayback);
    }

    public void addInitModuleSuccessLog(final Activity context, boolean isPlayback) {
        XesLog.dt(TAG, "addInitModuleSuccessLog isAddInitModuleFinishLog=" + isAddInitModuleFinishLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isAddInitModuleFinishLog) {
            return;
        }
        isAddInitModuleFinishLog = true;
        // 2 is module init's success code in checkLiveSuccess and getExValue.
        mInitModuleState = 2;
        long useTime = System.currentTimeMillis() - mInitModuleStartTime;
        EnterLiveRoomLog.addInitModuleSuccessLog(context, mPlanId, mPattern, useTime, isPlayback);
        // If all three stages succeeded, the summary is sent now. Otherwise, if all three have at
        // least reported, it is scheduled after DELAY_TIME.
        if (checkLiveSuccess()) {
            addLiveSuccessAllLog(0, isPlayback);
        } else if (checkStateCallback()) {
            delayAddLiveSuccessLog(isPlayback);
        }
    }

    public void addInitModuleFailLog(final Activity context, final int netStatus,
                                     final String netWork, boolean isPlayback) {
        XesLog.dt(TAG, "addInitModuleFailLog isAddInitModuleFailLog=" + isAddInitModuleFailLog);
        if (!isAddLiveLog) {
            return;
        }
        // Module success and failure have separate flags, so both can be logged for one entry;
        // whichever runs later leaves its code in mInitModuleState.
        if (isAddInitModuleFailLog) {
            return;
        }
        isAddInitModuleFailLog = true;
        mInitModuleState = 0;
        long useTime = System.currentTimeMillis() - mInitModuleStartTime;
        EnterLiveRoomLog.addInitModuleFailLog(context, mPlanId, mPattern, useTime, netStatus,
                netWork, isPlayback);
        if (checkStateCallback()) {
            delayAddLiveSuccessLog(isPlayback);
        }
    }

    public void addIrcConnectStartLog() {
        XesLog.dt(TAG, "addIrcConnectStartLog isAddIRCStartLog=" + isAddIRCStartLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isAddIRCStartLog) {
            return;
        }
        isAddIRCStartLog = true;
        mIrcStartTime = System.currentTimeMillis();
        EnterLiveRoomLog.addIrcConnectStartLog();
    }

    public void addIrcConnectChangeLog(final ILiveRoomProvider mLiveControllerProvider,
                                       final int netStatus,
                                       final String netWork, boolean isPlayback) {
        XesLog.dt(TAG, "addIrcConnectChangeLog isAddIRCFinishLog=" + isAddIRCFinishLog);
        if (!isAddLiveLog) {
            return;
        }
        // Computed before branching so both the success and failure logs use the same duration
        // since addIrcConnectStartLog.
        long useTime = System.currentTimeMillis() - mIrcStartTime;
        // "connected" counts as success, "connecting" is ignored, and any other value counts as
        // failure. netWork must be non-null, since equals is called on it.
        if (netWork.equals("connected")) {
            if (isAddIRCFinishLog) {
                return;
            }
            isAddIRCFinishLog = true;
            // 4 is the IRC success code.
            mIRCState = 4;
            EnterLiveRoomLog.addIrcConnectSuccessLog(mLiveControllerProvider, mPlanId,
                    mPattern, useTime, isPlayback);
            if (checkLiveSuccess()) {
                addLiveSuccessAllLog(0, isPlayback);
            } else if (checkStateCallback()) {
                delayAddLiveSuccessLog(isPlayback);
            }
        } else if (!netWork.equals("connecting")) {
            if (isAddIRCFailLog) {
                return;
            }
            isAddIRCFailLog = true;
            mIRCState = 0;
            EnterLiveRoomLog.addIrcConnectFailLog(mLiveControllerProvider, mPlanId,
                    mPattern, useTime, netStatus, netWork, isPlayback);
            if (checkStateCallback()) {
                delayAddLiveSuccessLog(isPlayback);
            }
        }
    }

    public void addPlayerStartLog(String livePlayType) {
        // The type is stored before the gate checks, so the summary reports the latest type even
        // when this call logs nothing.
        mLivePlayType = livePlayType;
        XesLog.dt(TAG, "addPlayerStartLog isAddPlayStartLog=" + isAddPlayStartLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isAddPlayStartLog) {
            return;
        }
        isAddPlayStartLog = true;
        mPlayStartTime = System.currentTimeMillis();
        EnterLiveRoomLog.addPlayerStartLog();
    }

    public void addPlayerSuccessLog(ILiveRoomProvider mLiveControllerProvider,
                                    String livePlayType, boolean isPlayback) {
        // Also stored before gating; note that the log below receives the argument itself.
        mLivePlayType = livePlayType;
        XesLog.dt(TAG, "addPlayerSuccessLog isAddPlayFinishLog=" + isAddPlayFinishLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isAddPlayFinishLog) {
            return;
        }
        isAddPlayFinishLog = true;
        // 1 is the player success code.
        mPlayState = 1;
        long useTime = System.currentTimeMillis() - mPlayStartTime;
        EnterLiveRoomLog.addPlayerSuccessLog(mLiveControllerProvider, livePlayType, mPlanId, mPattern, useTime,
                isPlayback);
        if (checkLiveSuccess()) {
            addLiveSuccessAllLog(0, isPlayback);
        } else if (checkStateCallback()) {
            delayAddLiveSuccessLog(isPlayback);
        }
    }

    public void addPlayerFailLog(ILiveRoomProvider mLiveControllerProvider,
                                 String livePlayType, final int netStatus, final String netWork, boolean isPlayback) {
        XesLog.dt(TAG, "addPlayerFailLog isAddPlayFailLog=" + isAddPlayFailLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isAddPlayFailLog) {
            return;
        }
        isAddPlayFailLog = true;
        // 0 marks player failure; getPlayCallbackValue maps it to "0".
        mPlayState = 0;
        long useTime = System.currentTimeMillis() - mPlayStartTime;
        EnterLiveRoomLog.addPlayerFailLog(mLiveControllerProvider, livePlayType, mPlanId, mPattern,
                useTime, netStatus, netWork, isPlayback);
        if (checkStateCallback()) {
            delayAddLiveSuccessLog(isPlayback);
        }
    }

    /**
     * action is 0 from stage and delayed paths and 1 from onDestroy. isAddSuccessLog is set before
     * the enter-time check, so a non-positive enter time still uses up the single summary for this
     * entry.
     */
    private void addLiveSuccessAllLog(int action, final boolean isPlayback) {
        if (!isAddLiveLog) {
            return;
        }
        if (isAddSuccessLog) {
            return;
        }
        isAddSuccessLog = true;
        XesLog.dt(TAG, "addLiveSuccessAllLog isuserback=" + action);
        if (mEnterTime <= 0) {
            return;
        }
        try {
            // skip if this entry has already been reported
            long spEnterTime = ShareDataManager.getInstance().getLong(
                    "addLiveSuccessAllLog", 0l, 1);
            // The value read above is the enter time last stored under this key, so a matching
            // value means this entry's summary was already sent, even from another instance.
            if (spEnterTime == mEnterTime) {
                return;
            }
            // Stored before sending, so any later call for the same enter time stops at the check
            // above.
            ShareDataManager.getInstance().put(
                    "addLiveSuccessAllLog", mEnterTime,
                    1);
            // Example: player 1 + module 2 + IRC 4 gives "7". Player failed (0), module 2 and IRC
            // still -1 gives "2".
            String score = getExValue();
            String playCallback = getPlayCallbackValue();
            String initModuleCallback = getInitModuleCallbackValue();
            String ircCallback = getIRCCallbackValue();
            String livePlayType = mLivePlayType;
            // Total time from the entry's enter time to this summary, unlike the per-stage
            // durations.
            long useTime = System.currentTimeMillis() - mEnterTime;
            EnterLiveRoomLog.enterLiveRoomAllSuccess(mContext, score, livePlayType,
                    ircCallback, initModuleCallback, playCallback, action,
                    mPlanId, mPattern, useTime, isPlayback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules at most one delayed summary per entry; only init clears isDelayAddLog. If the
     * immediate path has already sent the summary, the posted run returns at isAddSuccessLog.
     */
    private void delayAddLiveSuccessLog(final boolean isPlayback) {
        if (isDelayAddLog) {
            return;
        }
        isDelayAddLog = true;
        mLogHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addLiveSuccessAllLog(0, isPlayback);
            }
        }, DELAY_TIME);
    }

    /**
     * True only when each of the three stages has reported its success code.
     */
    private boolean checkLiveSuccess() {
        return mPlayState == 1 && mInitModuleState == 2 && mIRCState == 4;
    }

    /**
     * Returns true once each of the three stages has a success or failure logged and no summary
     * has been sent.
     */
    private boolean checkStateCallback() {
        if (isAddSuccessLog) {
            return false;
        }
        return (isAddPlayFinishLog || isAddPlayFailLog)
                && (isAddIRCFinishLog || isAddIRCFailLog)
                && (isAddInitModuleFinishLog || isAddInitModuleFailLog);
    }

    /**
     * Stages still at -1 add nothing. Because success codes are 1, 2 and 4 and failures are 0,
     * each sum from 0 to 7 identifies which stages succeeded.
     */
    private String getExValue() {
        int sum = 0;
        if (mPlayState != -1) {
            sum += mPlayState;
        }
        if (mInitModuleState != -1) {
            sum += mInitModuleState;
        }
        if (mIRCState != -1) {
            sum += mIRCState;
        }
        return String.valueOf(sum);
    }

    /**
     * Maps the player state to "0" for failure, "1" for success and "2" for no result yet.
     */
    private String getPlayCallbackValue() {
        if (mPlayState == 0) {
            return "0";
        } else if (mPlayState == 1) {
            return "1";
        } else {
            return "2";
        }
    }

    /**
     * Same mapping for module init, whose success code is 2.
     */
    private String getInitModuleCallbackValue() {
        if (mInitModuleState == 0) {
            return "0";
        } else if (mInitModuleState == 2) {
            return "1";
        } else {
            return "2";
        }
    }

    /**
     * Same mapping for IRC, whose success code is 4.
     */
    private String getIRCCallbackValue() {
        if (mIRCState == 0) {
            return "0";
        } else if (mIRCState == 4) {
            return "1";
        } else {
            return "2";
        }
    }

    public void addCoursewareStartLog(final Activity context) {
        XesLog.dt(TAG, "addCoursewareStartLog isCoursewareStartLog=" + isCoursewareStartLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isCoursewareStartLog) {
            return;
        }
        isCoursewareStartLog = true;
        // Stored in the static field read by addCoursewareFinishLog.
        mCoursewareStartTime = System.currentTimeMillis();
        EnterLiveRoomLog.addCoursewareDownloadStartLog(context, mPlanId, mPattern);
    }

    public void addCoursewareFinishLog(final Activity context) {
        XesLog.dt(TAG, "addCoursewareFinishLog isCoursewareFinishLog=" + isCoursewareFinishLog);
        if (!isAddLiveLog) {
            return;
        }
        if (isCoursewareFinishLog) {
            return;
        }
        isCoursewareFinishLog = true;
        long useTime = System.currentTimeMillis() - mCoursewareStartTime;
        EnterLiveRoomLog.addCoursewareDownloadFinishLog(context, mPlanId, mPattern, useTime);
    }

    /**
     * Pending delayed posts are cleared first, so the summary is sent here with action 1 rather
     * than later. If it was already sent, addLiveSuccessAllLog returns at its guards.
     */
    public void onDestroy(boolean isPlayback) {
        if (null != mLogHandler) {
            mLogHandler.removeCallbacksAndMessages(null);
        }
        addLiveSuccessAllLog(1, isPlayback);
    }
}
