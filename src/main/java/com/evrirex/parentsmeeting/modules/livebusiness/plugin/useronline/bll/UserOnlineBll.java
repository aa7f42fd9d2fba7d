/*
 * Sends periodic "user online" reports to a configured URL, plus one-off playback reports. start()
 * posts a UserOnlineTimeTask on the handler; each run calls sendUserOnline, which reads room,
 * plan, course and live-status data from the shared DataStorage, uploads a request and reposts the
 * same task after mInterval seconds. The suspend and playing flags are set from outside and copied
 * into each request. The task holds the bll only weakly and checks a stop flag, so stop(),
 * onDestroy() or the bll being collected ends the loop.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.bll;

import android.os.Handler;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.BadgeViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.http.UserOnlineHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ReflexEntrance;

import java.lang.ref.WeakReference;

/**
 * 用户行为上报bll
 */
public class UserOnlineBll {
    private static final String TAG = "UserOnlineBll";
    /**
     * The only task this bll posts; start() replaces it, and subclasses repost it from their own
     * sendUserOnline.
     */
    protected UserOnlineTimeTask mUserOnlineTask;
    protected DataStorage mLiveData;
    protected String mUrl;
    /**
     * Heartbeat period in seconds; playback heartbeats are skipped when it is 0 or less.
     */
    protected int mInterval;
    protected UserOnlineHttpManager mHttpManager;
    /**
     * Every post and removal of the task goes through this handler, so runs happen one at a time
     * on its looper's thread.
     */
    protected Handler mainHandler = LiveMainHandler.createMainHandler();
    //是否已发送过进入直播的上报（首次上报时长为0）
    boolean enterLiveSent;
    //是否暂停
    protected boolean suspend = false;
    //是否在播放
    private boolean mIsPlaying = false;

    public UserOnlineBll(LiveHttpAction httpManager, String url, int interval,
                         DataStorage provider) {
        mHttpManager = new UserOnlineHttpManager(httpManager);
        mUrl = url;
        mInterval = interval;
        mLiveData = provider;
    }


    /**
     * 回放发送用户在线心跳
     *
     * @param playProgress 播放进度
     * @param planStatus   课程状态
     */
    public void playBackSendUserOnline(String playProgress, final int planStatus) {
        try {
            // Nothing is sent, saved or reported when the interval is not positive or there is no
            // room data.
            if (mInterval > 0 && mLiveData != null) {
                final UserOnLineRequestParam requestParam = new UserOnLineRequestParam();
                requestParam.setBizId(mLiveData.getPlanInfo().getBizId());
                requestParam.setClassId("" + mLiveData.getCourseInfo().getClassId());

                requestParam.setDottingTime("" + mLiveData.getRoomData().getServeNowTime());

                requestParam.setPlayProgress(playProgress);
                requestParam.setFromType(4);
                // Each playback heartbeat claims a full interval, unlike the live path, whose
                // first report claims 0.
                requestParam.setDuration(mInterval);
                requestParam.setLive(false);
                requestParam.setPlanStatus(planStatus);
                requestParam.setPlanId(mLiveData.getPlanInfo().getId());
                requestParam.setSuspend(suspend);

                if (!XesStringUtils.isEmpty(mLiveData.getPlanInfo().getStuCouId())) {
                    requestParam.setStuCouId(mLiveData.getPlanInfo().getStuCouId());
                }
                mHttpManager.uploadUserOnLine(mUrl, requestParam, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), "UserOnLineBatchPush", "playBackSendUserOnline onPmFailure, error=" + error.toString());
                        // On a transport failure or a business error, a debug event is logged and
                        // the same request object is handed to ReflexEntrance.saveUserOnLineData.
                        ReflexEntrance.saveUserOnLineData(requestParam);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), "UserOnLineBatchPush", "playBackSendUserOnline onPmError, errorMsg=" + responseEntity.getErrorMsg() + ",code=" + responseEntity.getBusinessCode());
                        ReflexEntrance.saveUserOnLineData(requestParam);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown while building or sending, for example from a null returned by
            // DataStorage, is printed and reported to XrsCrashReport instead of reaching the
            // caller.
            XrsCrashReport.postCatchedException(e);
        }
    }

    public void playbackSendUserEnter(final int planStatus, String progress) {
        // Entry report for playback: duration is always 0, and unlike playBackSendUserOnline there
        // is no interval or null check and no saving on failure; exceptions are only printed.
        try {
            UserOnLineRequestParam requestParam = new UserOnLineRequestParam();
            requestParam.setBizId(mLiveData.getPlanInfo().getBizId());
            requestParam.setClassId("" + mLiveData.getCourseInfo().getClassId());
            requestParam.setDottingTime("" + mLiveData.getRoomData().getServeNowTime());

            requestParam.setFromType(4);
            requestParam.setDuration(0);
            requestParam.setLive(false);

            requestParam.setPlanStatus(planStatus);
            requestParam.setPlanId(mLiveData.getPlanInfo().getId());
            requestParam.setSuspend(suspend);
            requestParam.setPlayProgress(progress);

            if (!XesStringUtils.isEmpty(mLiveData.getPlanInfo().getStuCouId())) {
                requestParam.setStuCouId(mLiveData.getPlanInfo().getStuCouId());
            }
            mHttpManager.uploadUserOnLine(mUrl, requestParam, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public boolean isSuspend() {
        return suspend;
    }

    public void setSuspend(boolean suspend) {
        this.suspend = suspend;
    }

    /**
     * 开始上报上课时长
     */
    public void start() {
        // With no task yet, one is created; otherwise the old task is stopped and removed first,
        // so the old loop cannot keep running alongside the new one. Posting without a delay sends
        // the first report immediately.
        if (mUserOnlineTask == null) {
            mUserOnlineTask = new UserOnlineTimeTask(this);
        } else {
            mUserOnlineTask.stopUpLoadTask();
            mainHandler.removeCallbacks(mUserOnlineTask);
            // 旧任务已停止，需换新任务才能重新上报
            mUserOnlineTask = new UserOnlineTimeTask(this);
        }
        mainHandler.post(mUserOnlineTask);
    }


    /**
     * 停止上报上课时长
     */
    public void stop() {
        if (mUserOnlineTask != null) {
            // The stop flag keeps any remaining post of this task from sending, and
            // removeCallbacks drops the pending posts from the queue.
            mUserOnlineTask.stopUpLoadTask();
        }
        mainHandler.removeCallbacks(mUserOnlineTask);
    }

    protected void sendUserOnline() {
        BadgeViewBridge.onResultData(getClass(), 1345);
        if (mLiveData != null) {
            String serveTime = "" + mLiveData.getRoomData().getServeNowTime();
            boolean isPlaying = mIsPlaying;
            int planStatus;
            // Without live status the plan status is 0, which also leaves hasStream unset below.
            if (mLiveData.getLiveStatus() != null) {
                planStatus = UserOnlineBll.getPlanStatus(mLiveData.getLiveStatus().getStreamMode());
            } else {
                planStatus = 0;
            }
            UserOnLineRequestParam requestParam = new UserOnLineRequestParam();
            requestParam.setBizId(mLiveData.getPlanInfo().getBizId());
            requestParam.setClassId("" + mLiveData.getCourseInfo().getClassId());
            requestParam.setDottingTime(serveTime);
            requestParam.setFromType(4);
            // The first report after start, or after enterLiveSent is cleared, claims 0 seconds;
            // every later one claims a full interval.
            requestParam.setDuration(enterLiveSent ? mInterval : 0);
            enterLiveSent = true;
            requestParam.setLive(true);

            requestParam.setPlanStatus(planStatus);
            requestParam.setPlanId(mLiveData.getPlanInfo().getId());
            requestParam.setSuspend(suspend);
            // These are exactly the plan statuses getPlanStatus returns for stream modes 0, 1 and
            // 2. hasStream is 1 while playing and 2 otherwise, so stream mode 1 with playback
            // stopped gives plan status 1 and hasStream 2.
            if (planStatus == 3 || planStatus == 4 || planStatus == 1) {
                if (isPlaying) {
                    requestParam.setHasStream(1);
                } else {
                    requestParam.setHasStream(2);
                }
            }
            if (!XesStringUtils.isEmpty(mLiveData.getPlanInfo().getStuCouId())) {
                requestParam.setStuCouId(mLiveData.getPlanInfo().getStuCouId());
            }
            mHttpManager.uploadUserOnLine(mUrl, requestParam, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                }
            });

            // This reschedules the next heartbeat. An interval of 60 gives 60000 ms. The loop only
            // ends when stop() runs, the bll is collected, mLiveData is null, or the interval is 0 or less.
            if (mInterval > 0) {
                postDelayedIfNotFinish(mUserOnlineTask, mInterval * 1000);
            }
        }
    }


    /**
     * Used by subclasses to reschedule; it posts on the handler with no further check, and the
     * delay is in milliseconds.
     */
    public void postDelayedIfNotFinish(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }


    /**
     * 设置视频是否在播放
     */
    public void setIsPlaying(boolean isPlaying) {
        // Read only at the next heartbeat; changing it does not trigger a report.
        this.mIsPlaying = isPlaying;
    }


    public void onDestroy() {
        stop();
    }

    /**
     * Maps stream mode 0, 1 and 2 to plan status 3, 1 and 4; any other mode gives 0.
     */
    public static int getPlanStatus(int streamMode) {
        int planStatus = 0;

        switch (streamMode) {
            case 0:
                planStatus = 3;
                break;
            case 1:
                planStatus = 1;
                break;
            case 2:
                planStatus = 4;
                break;
        }
        return planStatus;
    }

    /**
     * Static, with a weak reference, so the queued runnable does not keep the bll reachable; the
     * handler queue holds the task, not the bll.
     */
    private static class UserOnlineTimeTask implements Runnable {

        WeakReference<UserOnlineBll> onlineBllWeakReference;
        boolean bStopupLoad = false;

        UserOnlineTimeTask(UserOnlineBll onlineBll) {
            onlineBllWeakReference = new WeakReference<>(onlineBll);
        }

        @Override
        public void run() {
            // If the bll is gone or the task was stopped, run returns without reposting, which
            // ends the loop.
            if (onlineBllWeakReference.get() != null) {
                if (!bStopupLoad) {
                    onlineBllWeakReference.get().sendUserOnline();
                }
            }
        }

        public void stopUpLoadTask() {
            bStopupLoad = true;
        }

    }

}
