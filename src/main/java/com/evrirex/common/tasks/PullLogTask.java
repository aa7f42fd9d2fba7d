/*
 * Collects the logs for one or more dates into a zip under the app's external cache directory,
 * uploads it through the static upload hook, and reports the cloud path and size to a completion
 * endpoint. Requests come from reportLog for the current user or from checkTask, which asks the
 * server for pending tasks, and both go through submitPullTask, which builds a task and puts it on
 * the static queue. Only one task runs at a time: runningPath holds the zip path of the active
 * task, and an empty value lets the queue advance. Completion goes through success, fail or the
 * too-frequent check, each of which calls next() to clear runningPath and start the head of the
 * queue, while failed uploads or reports may be re-queued by retry.
 */
package com.evrirex.common.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.ziplog.IZipLogUpload;
import com.evrirex.common.ziplog.ZipAndUpXesLogTask;
import com.evrirex.common.ziplog.ZipLogCallback;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.lib.unifylog.UnifyLogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PullLogTask {
    public static String TAG = "PullLogTask";
    /**
     * Zip path of the task in progress; empty or null means none is running, which submitPullTask
     * and the retry timer check before starting a task. It also rejects a second submission for
     * the same student and first date while that one runs.
     */
    static String runningPath;

    /**
     * Uploader used for every zip; submitPullTask drops requests without any callback while this
     * is null, so it must be assigned before any report or check.
     */
    public static IZipLogUpload upload;

    /**
     * checkTask posts to the first endpoint to fetch pending tasks, and uploadResult posts each
     * outcome to the second.
     */
    static String checkUrl = AppConfig.HOST_MAIN_STANDARD_OLD + "/huatuo/api/1.0/logcat/wxtask/check";
    static String resUrl = AppConfig.HOST_MAIN_STANDARD_OLD + "/huatuo/api/1.0/logcat/wxtask/compleInfo";

    /**
     * Returns a one-element array holding the current local date formatted as year-month-day,
     * matching what submitPullTask puts in the zip name.
     */
    public static String[] getToday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        return new String[]{date};
    }

    /**
     * Queues an upload for the signed-in student with an empty task id; isAuto only picks the
     * logged type (2 when automatic, 1 otherwise) and does not change the upload.
     */
    public static void reportLog(String dates[], boolean isAuto, AbstractBusinessDataCallBack callBack) {
        //type 1日志上报,2异常上报,3服务器推送,4talkfun推送
        UnifyLog.simpleSysLog("WXDebugLogUploadType", UnifyLogUtil.buildMap("type", isAuto ? "2" : "1"));
        submitPullTask(UserBll.getInstance().getMyUserInfoEntity().getStuId(), "", dates, callBack);
    }

    /**
     * Builds the zip path from the student id and only the first date, so requests sharing those
     * two map to the same file, throttle key and duplicate check even when their later dates
     * differ; for example stuId 42 with dates {d1, d2} gives <externalCacheDir>/42_d1.zip.
     */
    private static void submitPullTask(String stuId, String taskId, String dates[], AbstractBusinessDataCallBack callBack) {
        if (upload == null) {
            return;
        }
        if (dates == null || dates.length == 0) {
            return;
        }
        String fileName = stuId + "_" + dates[0];
        String path = ContextManager.getApplication().getExternalCacheDir() + "/" + fileName + ".zip";
        // Only a duplicate of the running task is rejected; duplicates already waiting in the
        // queue are still added.
        if (TextUtils.equals(path, runningPath)) {
            callBack.onDataFail(0, "重复任务正在上传");
            return;
        }
        PullLogTask task = new PullLogTask(taskId, dates, callBack);
        task.localZipPath = path;
        sQueue.add(task);
        // When nothing is running, the head of the queue starts right away, which is this new task
        // if the queue was empty; otherwise it waits until next() reaches it.
        if (TextUtils.isEmpty(runningPath)) {
            PullLogTask poll = sQueue.remove(0);
            poll.doPullTask();
        }
    }

    /**
     * Throttle window of 1000 ms × 60 × 5 = 300000 ms (5 minutes) between a successful run for a
     * zip path and the next attempt on that path.
     */
    static int minGap = 1000 * 60 * 5;
    /**
     * FIFO queue shared by all tasks: entries are taken from index 0 and appended at the end, and
     * retry() can append the same instance again.
     */
    static List<PullLogTask> sQueue = new ArrayList<>();
    private AbstractBusinessDataCallBack mCallBack;
    private String[] dates;
    private String localZipPath;
    /**
     * Remote path from a successful upload; once set, later runs of this task skip zipping and
     * uploading and only resend the report.
     */
    private String cloudZipPath;
    private long zipLength;
    private String taskId;
    /**
     * Re-queues left; retry() decrements it, so through retries one task runs at most six times.
     */
    private int retryCount = 5;

    public PullLogTask(String taskId, String[] dates, AbstractBusinessDataCallBack callBack) {
        this.taskId = taskId;
        this.dates = dates;
        mCallBack = callBack;
    }

    /**
     * Joins the dates with commas, e.g. {a, b, c} gives "a,b,c"; needs at least one element, which
     * submitPullTask and doPullTask check.
     */
    private String getDates() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(dates[0]);
        for (int i = 1; i < dates.length; i++) {
            stringBuilder.append(",");
            stringBuilder.append(dates[i]);
        }
        return stringBuilder.toString();
    }

    /**
     * Runs one attempt: skips a path reported successfully within minGap, marks this task as
     * running, then reuses the cloud path if known, or else uploads an existing zip or builds one
     * first. Results come back asynchronously through the callbacks below.
     */
    private void doPullTask() {
        XesLog.it(TAG, "retry count:" + retryCount);
        if (dates == null || dates.length == 0) {
            fail("no dates");
            return;
        }
        // The timestamp is written only by success(), keyed by zip path, so failed attempts never
        // throttle a retry; the default of 0 lets a path never reported through.
        long lastTime = ShareDataManager.getInstance().getLong("pull_log" + localZipPath, 0, 1);
        if (System.currentTimeMillis() - lastTime < minGap) {
            // Reported straight to the callback instead of through fail(), so this task is dropped
            // without a retry while next() moves the queue on.
            mCallBack.onDataFail(0, "上传太频繁了");
            next();
            return;
        }
        // Set before any asynchronous work so that submissions and retry timers arriving meanwhile
        // see a running task.
        runningPath = localZipPath;
        IZipLogUpload.Callback callback = new IZipLogUpload.Callback() {
            @Override
            public void onSuccess(String path) {
                XesLog.it(TAG, "upload Success:" + path);
                cloudZipPath = path;
                // The file length is kept before the zip is deleted on the next line, so a
                // later report that reuses the cloud path still sends it.
                if (new File(localZipPath).exists()) {
                    zipLength = new File(localZipPath).length();
                }
                // The report carries the cloud path and the length as a decimal string, and its
                // outcome chooses between success() and fail() with retry().
                uploadResult(UserBll.getInstance().getMyUserInfoEntity().getStuId(), getDates(), path, zipLength + "", taskId);
                // A retry after a failed report takes the cloudZipPath branch, so the deleted zip
                // is not needed again.
                XesFileUtils.deleteFile(localZipPath);
            }

            @Override
            public void onError(String msg) {
                XesLog.it(TAG, "upload fail:" + msg);
                // fail() already advances the queue; retry() then appends this task again while
                // retryCount allows.
                fail(msg);
                retry();
            }
        };

        // A non-empty cloudZipPath was set by an earlier onSuccess of this task, so only the
        // report is sent again.
        if (!TextUtils.isEmpty(cloudZipPath)) {
            callback.onSuccess(cloudZipPath);
        } else {
            // A zip left at this path, for instance by an attempt whose upload failed, is uploaded
            // as it is instead of being rebuilt.
            if (new File(localZipPath).exists()) {
                upload.upload(localZipPath, callback);
            } else {
                // Zips the logs for every date into localZipPath and uploads the result on
                // success.
                new ZipAndUpXesLogTask(new ZipLogCallback() {
                    @Override
                    public void onZipSuccess(File descZipFile) {
                        XesLog.it(TAG, "zip success:" + descZipFile.getPath());
                        upload.upload(descZipFile.getPath(), callback);
                    }

                    @Override
                    public void onError(String msg) {
                        XesLog.it(TAG, msg);
                        // On zip failure nothing is uploaded; the report goes out with an empty
                        // path and the length of whatever is at localZipPath (File.length() gives
                        // 0 for a missing file), and its outcome ends the task like a normal
                        // report.
                        uploadResult(UserBll.getInstance().getMyUserInfoEntity().getStuId(),
                                getDates(), "", new File(localZipPath).length() + "", taskId);
                    }
                }, dates, localZipPath).start();
            }
        }
    }

    /**
     * Asks the server for pending log tasks for this user and device and queues one upload per
     * returned task; fromPush only picks the logged type (3 for a push, 4 otherwise).
     */
    public static void checkTask(Context context, boolean fromPush) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("htPlatform", "8");
        params.addBodyParam("htAppId", "YOUR_APP_ID");
        params.addBodyParam("htUserId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        params.addBodyParam("htDeviceId", AppBll.getInstance().getAppInfoEntity().getAppUUID());

        BaseHttpBusiness httpBusiness = new BaseHttpBusiness(context);
        httpBusiness.sendJsonPost(checkUrl, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                XesLog.it(TAG, "check success:" + responseEntity.getJsonObject().toString());
                PullLogEntity pullLogEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), PullLogEntity.class);
                // Nothing is queued unless the user is on the whitelist and at least one task
                // comes back.
                if (pullLogEntity.whiteListHit && pullLogEntity.taskList != null && pullLogEntity.taskList.size() > 0) {
                    //1日志上报,2异常上报,3服务器推送,4talkfun推送
                    UnifyLog.simpleSysLog("WXDebugLogUploadType", UnifyLogUtil.buildMap("type", fromPush ? "3" : "4"));
                    for (PullLogEntity.TaskListBean taskListBean :
                            pullLogEntity.taskList) {
                        // targetLogDate is a comma-separated list whose first entry names the zip;
                        // each task gets a callback that only logs its outcome.
                        PullLogTask.submitPullTask(UserBll.getInstance().getMyUserInfoEntity().getStuId(), taskListBean.taskId, taskListBean.targetLogDate.split(","), new AbstractBusinessDataCallBack() {
                            @Override
                            public void onDataSucess(Object... objData) {
                                XesLog.it(TAG, "pulllog success:" + objData[0]);
                            }

                            @Override
                            public void onDataFail(int errStatus, String failMsg) {
                                super.onDataFail(errStatus, failMsg);
                                XesLog.it(TAG, "pulllog fail:" + failMsg);
                            }
                        });
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesLog.it(TAG, "check fail:" + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                XesLog.it(TAG, "check fail:" + responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Posts the outcome of one task, with an empty path when zipping failed; an accepted response
     * calls success(), while a transport failure or error response calls fail() and then retry().
     */
    private void uploadResult(String stuId, String dates, String path, String length, String taskId) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("htPlatform", "8");
        params.addBodyParam("htAppId", "YOUR_APP_ID");
        params.addBodyParam("htUserId", stuId);
        params.addBodyParam("htLogFilePath", path);
        params.addBodyParam("htLogFileAmount", length);
        params.addBodyParam("htLogDate", dates);
        params.addBodyParam("htAppVersion", UnifyLog.getSyslog().ver);
        params.addBodyParam("htTaskId", taskId);
        BaseHttpBusiness httpBusiness = new BaseHttpBusiness(ContextManager.getContext());
        httpBusiness.sendJsonPost(resUrl, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                XesLog.it(TAG, "report success:" + responseEntity.getJsonObject().toString());
                success();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesLog.it(TAG, "report fail:" + msg);
                fail(msg);
                retry();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                XesLog.it(TAG, "report fail:" + responseEntity.getErrorMsg());
                fail(responseEntity.getErrorMsg());
                retry();
            }
        });
    }

    /**
     * Stores the completion time under this zip path so doPullTask throttles it for minGap, then
     * starts the next queued task.
     */
    private void success() {
        if (mCallBack != null) {
            mCallBack.onDataSucess(cloudZipPath);
        }
        ShareDataManager.getInstance().put("pull_log" + localZipPath, System.currentTimeMillis(), 1);
        next();
    }

    /**
     * Reports the failure with status 0 and advances the queue; it does not re-queue the task by
     * itself.
     */
    private void fail(String msg) {
        if (mCallBack != null) {
            mCallBack.onDataFail(0, msg);
        }
        next();
    }

    /**
     * Clears runningPath before starting the head of the queue; exceptions thrown synchronously
     * while starting it are caught and printed so they do not reach the calling callback.
     */
    private void next() {
        try {
            runningPath = "";
            if (sQueue.size() > 0) {
                PullLogTask poll = sQueue.remove(0);
                poll.doPullTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-adds this task at the tail of the queue and runs next() on the main handler after 30 s
     * when no task is running then.
     * Once retryCount reaches 0 the task is no longer re-queued.
     */
    private void retry() {
        if (retryCount > 0) {
            retryCount--;
            sQueue.add(this);
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(runningPath)) {
                        next();
                    }
                }
            }, 30 * 1000);
        }
    }

    /**
     * Shape of the check response parsed by JsonUtil; only whiteListHit and taskList are read
     * here.
     */
    public static class PullLogEntity {
        public int code;
        public String msg;
        public boolean whiteListHit;
        public List<TaskListBean> taskList;

        public static class TaskListBean {
            public String taskId;
            public String targetLogDate;
        }
    }
}
