/*
 * Uploads zipped logs to cloud storage at launch and again when an UploadLogEvent arrives. The
 * event path is limited to once per value of a stored date stamp. run() does nothing in a process
 * without an activity. Otherwise it starts the log and OOM zip tasks, hands uploadZipLogFile to
 * OOMUploadInstance, queues the Bugly record task on the IO pool and registers with EventBus.
 * Every upload goes through uploadZipLogFile, which reports the remote path to its callback only
 * on success.
 */
package com.evrirex.parentsmeeting.LaunchTasks;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.tasks.InitXrsRouterTask;
import com.evrirex.common.util.ProcessUtils;
import com.evrirex.common.ziplog.IZipLogUpload;
import com.evrirex.common.ziplog.OOMUploadInstance;
import com.evrirex.common.ziplog.UploadBuglyRecordTask;
import com.evrirex.common.ziplog.UploadLogEvent;
import com.evrirex.common.ziplog.ZipAndUpOOMTask;
import com.evrirex.common.ziplog.ZipAndUpXesLogTask;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.XesLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadCrashLogTask extends Task {

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> classes = new ArrayList<Class<? extends Task>>();
        classes.add(InitXrsRouterTask.class);
        return classes;
    }

    @Override
    public void run() {
        XesLog.dt("ZipAndUpXesLogTask", "start");
        // In a process without an activity, nothing is uploaded and the EventBus registration
        // below is skipped, so onUpload never fires in that process.
        if (!ProcessUtils.hasActivityInProcess(BaseApplication.getCurProcessName(mContext))) {
            return;
        }
        new ZipAndUpXesLogTask(((s, callback) -> uploadZipLogFile(s, callback))).start();
        new ZipAndUpOOMTask((s, callback) -> uploadZipLogFile(s, callback)).start();
        // The OOM instance gets the same uploader as the zip tasks, so the launch-time OOM upload
        // below goes to the same cloud directory.
        OOMUploadInstance.getInstance().setIZipLogUpload(this::uploadZipLogFile);
        OOMUploadInstance.getInstance().uploadOOMLogBylaunch();
        ThreadPoolExecutorUtil.getIOThreadPoolExecutor().execute(new UploadBuglyRecordTask());
        // Registration comes last, after the launch uploads have started, so only later
        // UploadLogEvents trigger onUpload.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpload(UploadLogEvent event) {
        XesLog.dt("ZipAndUpXesLogTask", "接收到退出直播间的event消息");
        // The upload is skipped when the stored stamp equals the current one, so repeated events
        // under one stamp cause a single upload.
        if (!checkCompleteDate()) {
            // The app config is requested before the zip task starts, on the main thread, because
            // of the MAIN thread mode.
            PzcenterBll.getInstance().getAppConfig();
            new ZipAndUpXesLogTask((s, callback) -> uploadZipLogFile(s, callback)).start();
            // The stamp is saved as soon as the upload starts, not when it succeeds. A failed
            // upload therefore still blocks retries until the formatted time changes.
            ShareDataManager.getInstance().put("UploadCrashLogTaskLastUpDay", XesTimerUtils.getToday(XesTimerUtils.dateFormatyyyyMMddHH), 1);
        }
    }

    private boolean checkCompleteDate (){
        // A missing key defaults to an empty string, so the equals call below cannot hit null, and
        // a first run compares an empty string against today's stamp.
        String lastUpDay = ShareDataManager.getInstance().getString("UploadCrashLogTaskLastUpDay","",1);
        String  today = XesTimerUtils.getToday(XesTimerUtils.dateFormatyyyyMMddHH);
        XesLog.dt("ZipAndUpXesLogTask", "checkCompleteDate ："+lastUpDay+"--"+today);
        return  lastUpDay.equals(today);
    }

    /**
     * Builds a log-directory upload entity for the given zip path and uploads it asynchronously.
     * Results arrive later through the listener, not through the return value.
     */
    public void uploadZipLogFile(final String zipFilePath, final IZipLogUpload.Callback callback) {
        XesCloudUploadBusiness xesCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(zipFilePath);
        cloudUploadEntity.setType(2);
        cloudUploadEntity.setCloudPath(CloudDir.LOG);
        xesCloudUploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult cloudResult, int progress) {

            }

            @Override
            public void onSuccess(XesCloudResult cloudResult) {
                if (callback != null) {
                    callback.onSuccess(cloudResult.getHttpPath());
                }
            }

            @Override
            public void onError(XesCloudResult cloudResult) {

            }
        });
    }

    @Override
    public boolean onlyInMainProcess() {
        // Returning false allows every process, and run() then filters by whether the process has
        // an activity.
        return false;
    }
}
