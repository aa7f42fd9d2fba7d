/*
 * Reports a parent's online presence to a server at a fixed interval while the live room is open.
 * start posts a runnable to the main thread, and each run builds a UserOnLineRequestParam from the
 * current DataStorage and sends it as a JSON POST. The run then reschedules itself after mInterval
 * seconds unless the activity is finishing. stop flags the runnable and removes its pending posts.
 * setData must supply the DataStorage before reports go out, since a run without it neither sends
 * nor reschedules, which ends the loop.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.bll;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam;

import java.lang.ref.WeakReference;

public class ParentOnlineBll {

    /**
     * 用户在线时长post接口地址
     */
    private String mUrl;
    /**
     * 调接口周期
     */
    private int mInterval;
    /**
     * False until the first report is sent, so the first report claims zero duration and later
     * ones claim a full interval.
     */
    boolean enterLiveSent;
    private DataStorage mGetInfo;
    private final LiveHttpManager mHttpManager;
    private final Activity mActivity;
    /**
     * Added to the device clock, in seconds, to form the reported dotting time.
     */
    long mSysTimeOffset;
    private int isArts;
    private UserOnlineTimeTask mUserOnlineTask;

    private Handler mainHandler = LiveMainHandler.createMainHandler();

    /**
     * Sent with every report; changing it does not pause the loop, it only changes what the server
     * is told.
     */
    private boolean suspend = false;

    /**
     * 是否暂停
     *
     * @return
     */
    public boolean isSuspend() {
        return suspend;
    }

    public void setSuspend(boolean suspend) {
        this.suspend = suspend;
    }

    public ParentOnlineBll(Activity activity, LiveHttpManager mHttpAction, String url, int interval, long sysTimeOffset) {
        this.mHttpManager = mHttpAction;
        this.mUrl = url;
        this.mInterval = interval;
        mActivity = activity;
        mSysTimeOffset = sysTimeOffset;
        if (activity != null) {
            isArts = activity.getIntent().getIntExtra("isArts", 0);
        }
    }

    public void setData(DataStorage data) {
        this.mGetInfo = data;
    }

    /**
     * On a restart, the old task is flagged, its pending posts are removed and the flag is cleared
     * again, so earlier scheduled runs are dropped before the new post. The first run happens as
     * soon as the main looper handles it.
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

    public void stop() {
        if (mUserOnlineTask != null) {
            mUserOnlineTask.stopUpLoadTask();
        }
        mainHandler.removeCallbacks(mUserOnlineTask);
    }

    private void sendUserOnline() {
        if (mGetInfo != null) {

            // Server-aligned time in seconds: a clock of 1000500 ms with an offset of 5 yields
            // "1005".
            String dottingTime = "" + (System.currentTimeMillis() / 1000 + mSysTimeOffset);
            int planStatus = getPlanStatus(mGetInfo.getLiveStatus().getStreamMode());
            UserOnLineRequestParam urp = new UserOnLineRequestParam();
            urp.setRoleType(2);
            urp.setBizId(mGetInfo.getPlanInfo().getBizId());
            urp.setClassId("" + mGetInfo.getCourseInfo().getClassId());
            urp.setDottingTime(dottingTime);
            urp.setFromType(4);
            // With a 60-second interval, the reports carry durations of 0, 60, 60 and so on.
            urp.setDuration(enterLiveSent ? mInterval : 0);
            enterLiveSent = true;
            urp.setLive(true);
            urp.setPlanStatus(planStatus);
            urp.setPlanId(mGetInfo.getPlanInfo().getId());
            urp.setSuspend(suspend);
            if (!TextUtils.isEmpty(mGetInfo.getPlanInfo().getStuCouId())) {
                urp.setStuCouId(mGetInfo.getPlanInfo().getStuCouId());
            }
            // Responses are ignored, and a failed request does not stop the schedule, because the
            // next run is queued below regardless of the result.
            mHttpManager.sendJsonPost(mUrl, urp, new HttpCallBack(false) {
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
            // Rescheduling here, inside the null check, means the loop stops whenever mGetInfo is
            // null.
            postDelayedIfNotFinish(mUserOnlineTask, mInterval * 1000);
        }
    }

    /**
     * 如果不是正在finish
     *
     * @param task
     * @param delayMillis
     */
    public void postDelayedIfNotFinish(final Runnable task, final long delayMillis) {
        // A finishing activity ends the loop, because the next run is not queued.
        if (mActivity != null && mActivity.isFinishing()) {
            return;
        }
        mainHandler.postDelayed(task, delayMillis);
    }

    /**
     * 根据流模式转换出用户访问课程状态
     *
     * @return
     */
    public static int getPlanStatus(int streamMode) {
        // Maps stream mode 0 to 3, 1 to 1 and 2 to 4, and any other value to 0.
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
            default:
                planStatus = 0;
                break;
        }
        return planStatus;
    }

    /**
     * Holds its owner weakly so that queued posts on the main handler do not keep it alive; once
     * the owner is collected, runs do nothing and the loop ends.
     */
    private static class UserOnlineTimeTask implements Runnable {
        WeakReference<ParentOnlineBll> onlineBllWeakReference;

        UserOnlineTimeTask(ParentOnlineBll onlineBll) {
            this.onlineBllWeakReference = new WeakReference<ParentOnlineBll>(onlineBll);
        }

        /**
         * Set by stopUpLoadTask; start() clears it again.
         */
        boolean bStopupLoad = false;

        @Override
        public void run() {
            if (onlineBllWeakReference.get() != null && !bStopupLoad) {
                onlineBllWeakReference.get().sendUserOnline();
            }
        }

        public void stopUpLoadTask() {
            bStopupLoad = true;
        }
    }
}
