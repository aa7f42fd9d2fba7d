/*
 * Buffers playback online-duration records in the local database and uploads them in batches
 * through a process-wide singleton. saveUserOnLineData stores a row and makes sure a main-thread
 * timer is running. sendPlayBackUserOnLineBatch reads up to 100 rows whose is_live is false and
 * posts them; a successful post deletes those rows and reads again, until an empty read stops the
 * timer. Uploads are also started by the timer roughly every five minutes, by a return to the
 * foreground after more than five minutes away, and by a network change, with mSending keeping at
 * most one batch in flight.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline;

import android.os.Handler;
import android.util.Log;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.activitymanager.ActivityManager;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.event.NetWorkChangeEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.sharedata.db.DBManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnlineBatchParam;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.xutils.DbManager;

/**
 * desc:批量上报回放用户在线时长
 */
public class UserOnLineBatchPush {
    private static final String TAG = "UserOnLineBatchPush";
    private static volatile UserOnLineBatchPush instance;
    private LiveHttpManager liveHttpManager;
    protected Handler mainHandler;
    /**
     * Tick length in seconds; mSecTimes counts ticks, and 0 means the timer is stopped.
     */
    private static final int FIX_SEC = 10;
    protected int mSecTimes = 0;
    /**
     * Time the app last went to the background, in milliseconds; starting at construction time
     * means a foreground switch within five minutes of creation does not upload.
     */
    private long mToBackTime;
    private String batchPushUrl;
    /**
     * True while a batch request is in flight, so the same rows are not read and sent twice.
     */
    private final AtomicBoolean mSending = new AtomicBoolean(false);
    /**
     * Read once when the singleton is built, so changing the stored setting later has no effect on
     * this instance.
     */
    private boolean isEnable = "true".equals(ShareDataManager.getInstance().getString("enableAQR", "false", 2));
    /**
     * 5分钟触发一次
     */
    private final Runnable mUserOnlineTask = new Runnable() {

        @Override
        public void run() {
            mSecTimes++;
            // Reposting before the upload check keeps the chain alive whatever the upload does.
            mainHandler.postDelayed(mUserOnlineTask, FIX_SEC * 1000L);
            if (mSecTimes * FIX_SEC >= 300) {
                // Resetting to 1 instead of 0 keeps the timer counted as running; 29 more ticks,
                // about 290 seconds, then reach the next upload, and after a fresh start tick 30
                // likewise comes 290 seconds after the immediate first run.
                mSecTimes = 1;
                log("5分钟计时触发");
                sendPlayBackUserOnLineBatch();
            }
        }
    };

    private UserOnLineBatchPush() {
        XesLog.d(TAG, "UserOnLineBatchPush() isEnable=" + isEnable);
        batchPushUrl = BusinessHttpConfig.URL_STUDENT_BATCH_PUSH;
        liveHttpManager = new LiveHttpManager(ContextManager.getApplication());
        AppBll.getInstance().registerAppEvent(this);
        mainHandler = LiveMainHandler.createMainHandler();
        mToBackTime = System.currentTimeMillis();
        ActivityManager.getInstance().registerAppFrontCallback(isFront -> {
            XesLog.d(TAG, "前台状态 isFront=" + isFront + ",  isEnable=" + isEnable);
            if (isFront) {
                //大于5分钟则触发一次查库
                if (isEnable && mToBackTime > 0 && (System.currentTimeMillis() - mToBackTime > 5 *
                        60 * 1000)) {
                    log("切到前台触发  isEnable=" + isEnable);
                    sendPlayBackUserOnLineBatch();
                }
                if (mSecTimes == 0) {
                    startTimer();
                }
            } else {
                // Going to the background records the time and halts ticking, so no uploads are
                // timed while away.
                mToBackTime = System.currentTimeMillis();
                if (mSecTimes > 0) {
                    stopTimer();
                }
            }
        });
    }


    /**
     * Double-checked locking on the volatile field builds the single instance once even with
     * concurrent first calls.
     */
    public static UserOnLineBatchPush getInstance() {
        if (instance == null) {
            synchronized (UserOnLineBatchPush.class) {
                if (instance == null) {
                    instance = new UserOnLineBatchPush();
                }
            }
        }
        return instance;
    }


    public void sendPlayBackUserOnLineBatch() {
        XesLog.d(TAG, "sendPlayBackUserOnLineBatch() isEnable=" + isEnable);
        if (!isEnable) {
            return;
        }
        // A caller that finds the flag already set returns at once instead of waiting.
        if (!mSending.compareAndSet(false, true)) {
            log("sendPlayBackUserOnLineBatch skip, request in flight");
            return;
        }
        boolean sent = false;
        try {
            if (getDbManager() != null) {
                // Pages of at most 100 rows: with 250 pending rows the uploads go 100, 100, 50,
                // and the fourth read finds none and stops the timer.
                List<UserOnLineRequestParam> list = getDbManager().selector(UserOnLineRequestParam.class)
                        .where("is_live", "=", false)
                        .limit(100)
                        .findAll();
                log("sendPlayBackUserOnLineBatch 数据库取出条数：" + (list == null ? "list=null" : "" +
                        list.size()));
                if (list != null && list.size() > 0) {
                    if (mSecTimes == 0) {
                        startTimer();
                    }
                    sendHttpRequest(list);
                    // Once the request is posted, the HTTP callbacks are responsible for clearing
                    // the flag, so the finally block leaves it set.
                    sent = true;
                } else {
                    if (mSecTimes > 0) {
                        stopTimer();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("sendPlayBackUserOnLineBatch fail Exception=" + e.toString());
        } finally {
            // Clears the flag whenever nothing was sent, including when the database is
            // unavailable or the query throws.
            if (!sent) {
                mSending.set(false);
            }
        }
    }

    private void sendHttpRequest(final List<UserOnLineRequestParam> entity) {
        UserOnlineBatchParam param = new UserOnlineBatchParam();
        param.setType(2);
        param.setDuration(entity);
        getHttpManager().sendJsonPost(batchPushUrl, param, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    // Deletes the rows that were sent so the call below reads the next page; the
                    // finally clears the flag even when the delete throws, in which case that
                    // follow-up call is skipped.
                    getDbManager().delete(entity);
                } finally {
                    mSending.set(false);
                }
                log("batchPush onPmSuccess");
                sendPlayBackUserOnLineBatch();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Rows stay in the database and are retried by the next trigger.
                mSending.set(false);
                //失败不处理，等下一个5分钟
                log("batchPush onPmFailure, error=" + error.toString());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mSending.set(false);
                //失败不处理，等下一个5分钟
                log("batchPush onPmError, errorMsg=" + responseEntity.getErrorMsg() + ",code=" +
                        responseEntity.getBusinessCode());
            }
        });
    }

    private LiveHttpManager getHttpManager() {
        if (liveHttpManager == null) {
            liveHttpManager = new LiveHttpManager(ContextManager.getApplication());
        }
        return liveHttpManager;
    }

    private DbManager getDbManager() {
        return DBManager.getInstance().getDbUtils();
    }

    public void saveUserOnLineData(final UserOnLineRequestParam entity) {
        XesLog.d(TAG, "saveUserOnLineData() isEnable=" + isEnable);
        if (!isEnable) {
            return;
        }
        try {
            if (getDbManager() != null) {
                log("saveUserOnLineData entity=" + entity.toString());
                getDbManager().save(entity);
                // A new row starts the timer when it is stopped, so stored rows reach an upload
                // trigger without waiting for a network or foreground event.
                if (mSecTimes == 0) {
                    startTimer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("saveUserOnLineData fail Exception=" + e.toString());
            // A failed save is reported as a caught exception as well as logged, and the row is
            // not stored.
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }


    private void log(String msg) {
        UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), TAG, msg);
    }

    /**
     * POSTING mode runs this on whichever thread posts the event; any network type other than 0
     * starts an upload attempt.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NetWorkChangeEvent event) {
        log("网络变化 netType=" + event.netWorkType);
        if (event.netWorkType != 0) {
            sendPlayBackUserOnLineBatch();
        }
    }

    private void stopTimer() {
        mSecTimes = 0;
        mainHandler.removeCallbacks(mUserOnlineTask);
        Log.i(TAG, "stopTimer");
    }

    private void startTimer() {
        if (!isEnable) {
            return;
        }
        // Cancels a running chain first so only one repeating task is queued; post runs the first
        // tick right away.
        if (mSecTimes > 0) {
            stopTimer();
        }
        mainHandler.post(mUserOnlineTask);
        Log.i(TAG, "startTimer");
    }

}
