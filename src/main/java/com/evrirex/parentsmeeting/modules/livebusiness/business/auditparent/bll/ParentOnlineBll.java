/*
 * Reports that a user is in a live class by uploading online records. start() or
 * firstSendUserOnline() begins a chain on the main handler: the task calls sendUserOnline, which
 * uploads and re-posts the task after the interval. The chain continues until stop() flags the
 * task, the activity finishes, or no live info is set. Every upload carries the offset-adjusted
 * time in seconds and the suspend flag. Separate methods send one-off playback records and
 * older-style visit-time records through the same HTTP manager. setData must be called before the
 * periodic chain sends anything.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.bll;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.entity.UserOnLineRequestParam;
import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.http.UserOnlineHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.lang.ref.WeakReference;

/**
 * 统计用户进教室数据
 */
public class ParentOnlineBll {
    private final UserOnlineHttpManager mHttpManager;
    private final Activity mActivity;
    /**
     * Seconds between periodic uploads; it is also the duration reported on each periodic upload
     * after the first.
     */
    private int mInterval;
    private String mUrl;
    /**
     * False until a periodic upload has gone out, so that upload reports duration 0.
     */
    boolean enterLiveSent;
    /**
     * Added to local whole seconds to form each dottingTime.
     */
    long mSysTimeOffset;
    private LiveGetInfo mGetInfo;
    private UserOnlineTimeTask mUserOnlineTask;
    private Handler mainHandler = LiveMainHandler.getMainHandler();
    /**
     * Copied into every request, whether live or playback.
     */
    private boolean suspend = false;
    /**
     * Read from the launching intent's isArts extra, and 0 when the extra is absent or no activity
     * was given. It selects the request form in sendLiveCourseVisitTime.
     */
    private int isArts;

    public ParentOnlineBll(Activity activity, LiveHttpAction mHttpAction, String url, int interval, long sysTimeOffset) {
        mHttpManager = new UserOnlineHttpManager(mHttpAction);
        mUrl = url;
        mInterval = interval;
        mActivity = activity;
        mSysTimeOffset = sysTimeOffset;
        if (mActivity != null) {
            isArts = mActivity.getIntent().getIntExtra("isArts", 0);
        }
    }

    public void setData(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
    }

    public boolean isSuspend() {
        return suspend;
    }

    public void setSuspend(boolean suspend) {
        this.suspend = suspend;
    }


    /**
     * Keeps a single task. If one already exists, it is flagged, its pending post is removed and
     * the flag is cleared before it is posted again, so a restart leaves one scheduled run. The
     * first run happens on a later main-loop pass. Its duration is 0 only if no periodic upload
     * has been sent yet.
     */
    public void start() {
        if (mUserOnlineTask == null) {
            mUserOnlineTask = new UserOnlineTimeTask(this);
        } else {
            mUserOnlineTask.stopUpLoadTask();
            mainHandler.removeCallbacks(mUserOnlineTask);
            mUserOnlineTask.bStopupLoad = false;
        }
        mainHandler.post(mUserOnlineTask);
    }

    /**
     * Flags the task so a run already dequeued does nothing, then removes any pending post.
     */
    public void stop() {
        if (mUserOnlineTask != null) {
            mUserOnlineTask.stopUpLoadTask();
        }
        mainHandler.removeCallbacks(mUserOnlineTask);
    }


    /**
     * Without live info, nothing is sent and nothing is re-posted, so the chain ends here.
     */
    private void sendUserOnline() {
        if (mGetInfo != null) {
            // Local time in whole seconds plus the offset, as a string: 1000500 ms with offset 3
            // gives "1003".
            String dottingTime = System.currentTimeMillis() / 1000 + mSysTimeOffset + "";
            // The stream mode goes through getPlanStatus, so for example 2 is sent as 4.
            int planStatus = getPlanStatus(mGetInfo.getLiveStatus().getStreamMode());
            UserOnLineRequestParam requestParam = new UserOnLineRequestParam();
            requestParam.setRoleType(2);
            requestParam.setBizId(mGetInfo.getBizId());
            requestParam.setClassId(mGetInfo.getStudentLiveInfo().getClassId());
            requestParam.setDottingTime(dottingTime);
            requestParam.setFromType(4);
            // Duration is 0 on the first upload and mInterval on each later one. The flag is set
            // right after, whether or not the upload succeeds.
            requestParam.setDuration(enterLiveSent ? mInterval : 0);
            enterLiveSent = true;
            requestParam.setLive(true);
            requestParam.setPlanStatus(planStatus);
            requestParam.setPlanId(mGetInfo.getId());
            requestParam.setSuspend(suspend);
            if (!TextUtils.isEmpty(mGetInfo.getStuCouId())) {
                requestParam.setStuCouId(mGetInfo.getStuCouId());
            }
            // Intimate info is attached only when the activity provides a many-people state
            // controller whose map is non-null.
            VideoManyPeopleStateController manyPeopleStateController = ProxUtil.getProvide(mActivity, VideoManyPeopleStateController.class);
            if (manyPeopleStateController != null && manyPeopleStateController.getIntimateInfoMap() != null) {
                requestParam.setIntimateInfoMap(manyPeopleStateController.getIntimateInfoMap());
            }
            mHttpManager.uploadUserOnLine(mUrl, requestParam, new HttpCallBack(false) {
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
            // Re-posts the same task for the next upload whatever this upload's outcome. The
            // interval is converted to milliseconds, for example 30 becomes 30000.
            postDelayedIfNotFinish(mUserOnlineTask, mInterval * 1000);
        }
    }


    /**
     * Sends at once on the calling thread with duration 0. The delayed re-post inside
     * sendUserOnline then continues the periodic chain.
     */
    public void firstSendUserOnline() {
        enterLiveSent = false;
        sendUserOnline();
    }

    public void postDelayedIfNotFinish(Runnable r, long delayMillis) {
        // Once the activity is finishing, no further run is queued and the chain stops.
        if (mActivity != null && mActivity.isFinishing()) {
            return;
        }
        mainHandler.postDelayed(r, delayMillis);
    }

    /**
     * Maps a stream mode to the plan status sent to the server; any value other than 0, 1 or 2
     * gives 0.
     */
    public static int getPlanStatus(int planStatus) {
        switch (planStatus) {
            case 0: {
                return 3;//结束
            }
            case 1: {
                return 1;//开始
            }
            case 2: {
                return 4;//插播中

            }
        }
        return 0;
    }

    /**
     * Single upload for playback, sent only when duration is positive. Any exception while
     * building or sending is printed rather than thrown. Unlike the periodic upload, it sets
     * playProgress and sets no role type or intimate info.
     */
    public void playBackSendUserOnline(int bizId, String classId, String liveId, int duration, String stuCouId, String playProgress,
                                       boolean isLive, int planStatus) {
        try {
            if (duration > 0) {
                UserOnLineRequestParam requestParam = new UserOnLineRequestParam();
                requestParam.setBizId(bizId);
                requestParam.setClassId(classId);
                requestParam.setDottingTime(System.currentTimeMillis() / 1000 + mSysTimeOffset + "");
                requestParam.setPlayProgress(playProgress);
                requestParam.setFromType(4);
                requestParam.setDuration(duration);
                requestParam.setLive(isLive);
                requestParam.setPlanStatus(planStatus);
                requestParam.setPlanId(liveId);
                requestParam.setSuspend(suspend);
                if (!TextUtils.isEmpty(stuCouId)) {
                    requestParam.setStuCouId(stuCouId);
                }
                mHttpManager.uploadUserOnLine(mUrl, requestParam, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isArts 1 or 2 sends liveId together with the duration. Any other value sends a chunk
     * "startTime-playbackDuration" instead, for example start "120" with 45 gives "120-45".
     */
    public void sendLiveCourseVisitTime(String stuCouId, String liveId, int duration, String startTime, int playbackDuration) {
        if (isArts == 1 || isArts == 2) {
            mHttpManager.sendOldUserOnline(stuCouId, liveId, duration, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                }
            });
        } else {
            String timeChunk = startTime + "-" + playbackDuration;
            mHttpManager.sendOldUserOnline(stuCouId, timeChunk, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                }
            });
        }
    }

    /**
     * Builds the same request as playBackSendUserOnline but sends it even when duration is 0 or
     * negative.
     */
    public void playbackSendUserEnter(int bizId, String classId, String liveId, int duration, String stuCouId, String playProgress,
                                      boolean isLive, int planStatus) {
        {
            try {
                UserOnLineRequestParam requestParam = new UserOnLineRequestParam();
                requestParam.setBizId(bizId);
                requestParam.setClassId(classId);
                requestParam.setDottingTime(System.currentTimeMillis() / 1000 + mSysTimeOffset + "");
                requestParam.setPlayProgress(playProgress);
                requestParam.setFromType(4);
                requestParam.setDuration(duration);
                requestParam.setLive(isLive);
                requestParam.setPlanStatus(planStatus);
                requestParam.setPlanId(liveId);
                requestParam.setSuspend(suspend);
                if (!TextUtils.isEmpty(stuCouId)) {
                    requestParam.setStuCouId(stuCouId);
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
    }


    /**
     * Holds its owner weakly, so a queued task does not keep the owner reachable. Once the owner
     * has been collected, each run does nothing.
     */
    private static class UserOnlineTimeTask implements Runnable {
        WeakReference<ParentOnlineBll> onlineBllWeakReference;
        /**
         * When true, run skips the upload and so also skips the re-post that would continue the
         * chain.
         */
        boolean bStopupLoad = false;

        UserOnlineTimeTask(ParentOnlineBll onlineBll) {
            this.onlineBllWeakReference = new WeakReference<>(onlineBll);
        }

        @Override
        public void run() {
            if (onlineBllWeakReference.get() != null && !bStopupLoad) {
                onlineBllWeakReference.get().sendUserOnline();

            }
        }

        public void stopUpLoadTask() {
            // The flag stays set until start() clears it, so a stopped task stays inert until then.
            this.bStopupLoad = true;
        }
    }
}
