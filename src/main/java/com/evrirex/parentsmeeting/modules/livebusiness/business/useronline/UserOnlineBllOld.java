/*
 * Reports a student's online time to the userOnline endpoint during live classes and playback. For
 * live, start posts a UserOnlineTimeTask on the main handler; each run calls sendUserOnline, which
 * builds a request from the LiveGetInfo given to setData, uploads it and re-posts the same task
 * after mInterval seconds until stop, a new start or a finishing activity ends the chain. Playback
 * reports are sent one at a time by the caller, and a failed playBackSendUserOnline is converted
 * and handed to ReflexEntrance for saving. The suspend flag is static, so every instance stamps
 * the same value on its requests.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.useronline;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.entity.UserOnLineRequestParam;
import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.http.UserOnlineHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.UserOnLineListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ReflexEntrance;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.lang.ref.WeakReference;

/**
 * 用户在线时长统计,userOnline接口
 */
public class UserOnlineBllOld {
    private static final String TAG = UserOnlineBllOld.class.getSimpleName();
    private final UserOnlineHttpManager mHttpManager;
    private final Activity mActivity;
    private String mUrl;
    /**
     * Reporting period in seconds: it is both the delay between live uploads and the duration each
     * upload after the first claims.
     */
    private int mInterval;
    private Handler mainHandler = LiveMainHandler.getMainHandler();

    /**
     * Added to the epoch seconds when stamping dottingTime, so it is in seconds.
     */
    long mSysTimeOffset;

    private UserOnlineTimeTask mUserOnlineTask;

    private LiveGetInfo mGetInfo;
    /**
     * Static and written by the instance method setSuspend, so a value set through one instance
     * shows up in requests from every instance.
     */
    private static boolean suspend;
    /**
     * From the intent extra "isArts", or 0 when there is no context; selects the request form in
     * sendLiveCourseVisitTime.
     */
    private int isArts;

    public UserOnlineBllOld(Activity context, LiveHttpAction liveHttpAction, String url, int interval, long mSysTimeOffset) {
        mHttpManager = new UserOnlineHttpManager(liveHttpAction);
        mUrl = url;
        mInterval = interval;
        this.mActivity = context;
        this.mSysTimeOffset = mSysTimeOffset;
        if (context != null) {
            isArts = context.getIntent().getIntExtra("isArts", 0);
        }
    }

    public void setData(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
    }

    /**
     * Reports one playback period; nothing is sent when videoPlayTime is 0 or less.
     */
    public void playBackSendUserOnline(int bizeId, String classId, String liveId,
                                       int videoPlayTime, String stuCouId, final String playProgress, boolean isLive, final int planStatus) {
        if (videoPlayTime > 0) {
            try {
                final UserOnLineRequestParam param = new UserOnLineRequestParam();
                param.setBizId(bizeId);
                param.setClassId(classId);
                // Example: 1000500 ms gives 1000 s, and with an offset of 3 the stamp is "1003".
                String timedate = "" + (System.currentTimeMillis() / 1000 + mSysTimeOffset);
                param.setDottingTime(timedate);
                param.setPlayProgress(playProgress);
                param.setFromType(4);
                param.setDuration(videoPlayTime);
                param.setLive(isLive);
                param.setPlanStatus(planStatus);
                param.setPlanId(liveId);
                param.setSuspend(suspend);
                if (!TextUtils.isEmpty(stuCouId)) {
                    param.setStuCouId(stuCouId);
                }
                mHttpManager.uploadUserOnLine(mUrl, param, new HttpCallBack(false) {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // Listeners hear about a report only after the server accepts it.
                        UserOnLineListenerMgr.getInstance().executeOnPlayBackSendUserOnline(playProgress, planStatus);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        UmsAgentManager.umsAgentDebug(ContextManager.getApplication(),
                                "UserOnLineBatchPush", "playBackSendUserOnline onPmFailure, error=" + error.toString());
                        // Network failures and server errors alike are logged to analytics and
                        // kept for a later resend.
                        saveUserOnLineEntity(param);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        UmsAgentManager.umsAgentDebug(ContextManager.getApplication(),
                                "UserOnLineBatchPush", "playBackSendUserOnline onPmError, errorMsg=" + responseEntity.getErrorMsg()
                                        + ",code=" + responseEntity.getBusinessCode());
                        saveUserOnLineEntity(param);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the request field by field into the plugin package's request type that ReflexEntrance
     * stores; stuCouId is copied only when non-empty.
     */
    private void saveUserOnLineEntity(UserOnLineRequestParam entity) {
        com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam param = new com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam();
        param.setBizId(entity.getBizId());
        param.setClassId(entity.getClassId());
        param.setDottingTime(entity.getDottingTime());
        param.setPlayProgress(entity.getPlayProgress());
        param.setFromType(entity.getFromType());
        param.setDuration(entity.getDuration());
        param.setLive(entity.isLive());
        param.setPlanStatus(entity.getPlanStatus());
        param.setPlanId(entity.getPlanId());
        param.setSuspend(entity.isSuspend());
        if (!XesStringUtils.isEmpty(entity.getStuCouId())) {
            param.setStuCouId(entity.getStuCouId());
        }
        ReflexEntrance.saveUserOnLineData(param);
    }

    /**
     * Arts courses (isArts 1 or 2) report plan id and status; others report a "progress-duration"
     * string, e.g. progress "120" and 30 gives "120-30". Responses are ignored.
     */
    public void sendLiveCourseVisitTime(String stuCouId, String planId, int planStatus,
                                        String playProgress, int videoPlayTime) {
        if (isArts == 1 || isArts == 2) {
            mHttpManager.sendOldUserOnline(stuCouId, planId, planStatus, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                }
            });
        } else {
            String min = playProgress + "-" + videoPlayTime;
            mHttpManager.sendOldUserOnline(stuCouId, min, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                }
            });
        }
    }

    /**
     * Same request as playBackSendUserOnline, but sent even with a zero duration and with no
     * listener call or saving on failure.
     */
    public void playbackSendUserEnter(int bizeId, String classId, String liveId,
                                      int videoPlayTime, String stuCouId, final String playProgress, boolean isLive, final int planStatus) {
        try {
            final UserOnLineRequestParam param = new UserOnLineRequestParam();
            param.setBizId(bizeId);
            param.setClassId(classId);
            String timedate = "" + (System.currentTimeMillis() / 1000 + mSysTimeOffset);
            param.setDottingTime(timedate);
            param.setPlayProgress(playProgress);
            param.setFromType(4);
            param.setDuration(videoPlayTime);
            param.setLive(isLive);
            param.setPlanStatus(planStatus);
            param.setPlanId(liveId);
            param.setSuspend(suspend);
            if (!TextUtils.isEmpty(stuCouId)) {
                param.setStuCouId(stuCouId);
            }
            mHttpManager.uploadUserOnLine(mUrl, param, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSuspend() {
        return suspend;
    }

    public void setSuspend(boolean suspend) {
        UserOnlineBllOld.suspend = suspend;
    }

    /**
     * A previous task is flagged stopped and its pending posts removed before a new one is
     * created, so only one reporting chain runs; the new task is posted at once, so the first
     * upload is not delayed.
     */
    public void start() {
        if (null == mUserOnlineTask) {
            mUserOnlineTask = new UserOnlineTimeTask(this);
        } else {
            mUserOnlineTask.stopUpLoadTask();
            mainHandler.removeCallbacks(mUserOnlineTask);
            mUserOnlineTask = new UserOnlineTimeTask(this);
        }
        mainHandler.post(mUserOnlineTask);
    }

    /**
     * mUserOnlineTask stays set, so hasStart keeps returning true after stop.
     */
    public void stop() {
        if (mUserOnlineTask != null) {
            mUserOnlineTask.stopUpLoadTask();
        }
        mainHandler.removeCallbacks(mUserOnlineTask);
    }

    public boolean hasStart() {
        return mUserOnlineTask != null;
    }

    /**
     * Holds the owner weakly so a queued task does not keep it alive; once it is collected, or the
     * task is flagged, run does nothing and the chain ends.
     */
    private static class UserOnlineTimeTask implements Runnable {
        WeakReference<UserOnlineBllOld> onlineBllWeakReference;
        boolean bStopupLoad = false;

        UserOnlineTimeTask(UserOnlineBllOld userOnlineBll) {
            onlineBllWeakReference = new WeakReference<>(userOnlineBll);
        }

        @Override
        public void run() {
            if (null != onlineBllWeakReference.get() && !bStopupLoad) {
                onlineBllWeakReference.get().sendUserOnline();
            }
        }

        public void stopUpLoadTask() {
            bStopupLoad = true;
        }
    }

    /**
     * False until the first live upload, which then reports a duration of 0 to mark entry.
     */
    boolean enterLiveSent;

    private void sendUserOnline() {
        // Without data from setData nothing is sent and nothing is re-posted, so the chain stops
        // here.
        if (null != mGetInfo) {
            String timedate = "" + (System.currentTimeMillis() / 1000 + mSysTimeOffset);
            int streamMode = mGetInfo.getLiveStatus().getStreamMode();
            final int planStatus = getPlanStatus(streamMode);
            final UserOnLineRequestParam param = new UserOnLineRequestParam();
            param.setBizId(mGetInfo.getBizId());
            param.setClassId(mGetInfo.getStudentLiveInfo().getClassId());
            param.setDottingTime(timedate);
            param.setFromType(4);
            // Example: with mInterval 60 the durations sent are 0, 60, 60, ...
            param.setDuration(enterLiveSent ? mInterval : 0);
            enterLiveSent = true;
            param.setLive(true);
            param.setPlanStatus(planStatus);
            param.setPlanId(mGetInfo.getId());
            param.setSuspend(suspend);
            if (!TextUtils.isEmpty(mGetInfo.getStuCouId())) {
                param.setStuCouId(mGetInfo.getStuCouId());
            }
            // Classmate connection data is attached only when the many-people video controller is
            // provided and has a map.
            VideoManyPeopleStateController controller = ProxUtil.getProvide(mActivity, VideoManyPeopleStateController.class);
            if (controller != null && controller.getIntimateInfoMap() != null) {
                param.setIntimateInfoMap(controller.getIntimateInfoMap());
            }
            mHttpManager.uploadUserOnLine(mUrl, param, new HttpCallBack(false) {
                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                }

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                }
            });
            // Re-posts the current task field, so after start replaces the task only the new one
            // keeps running.
            postDelayedIfNotFinish(mUserOnlineTask, mInterval * 1000);
        }
    }


    /**
     * Resetting the flag makes this upload report duration 0 again as a fresh entry.
     */
    public void firstSendUserOnline() {
        enterLiveSent = false;
        sendUserOnline();
    }

    public void postDelayedIfNotFinish(Runnable runnable, long time) {
        // Once the activity is finishing nothing more is scheduled, which ends the reporting
        // chain.
        if (mActivity.isFinishing()) {
            return;
        }
        mainHandler.postDelayed(runnable, time);
    }

    /**
     * 获取PlanStatus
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

}
