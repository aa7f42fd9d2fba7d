/*
 * Installs a cloud uploader into PullLogTask's static upload hook and then triggers PullLogTask
 * checks. It triggers one check at launch when a stored privacy value equals 2, and another each
 * time a push custom message on channel 2 arrives. The push check passes true where the launch
 * check passes false. The task runs off the main thread and only in the main process, after its
 * declared dependencies InitMMkvTask and InitEvriRexRunningTask, which precede the
 * ShareDataManager read.
 */
package com.evrirex.parentsmeeting.LaunchTasks;

import com.evrirex.common.push.XesPushManager;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.tasks.InitMMkvTask;
import com.evrirex.common.tasks.InitEvriRexRunningTask;
import com.evrirex.common.tasks.PullLogTask;
import com.evrirex.common.ziplog.IZipLogUpload;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.framework.launchTask.task.Task;

import java.util.ArrayList;
import java.util.List;

public class WrapperPullLogTask extends Task {

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> classes = new ArrayList<Class<? extends Task>>();
        classes.add(InitMMkvTask.class);
        classes.add(InitEvriRexRunningTask.class);
        return classes;
    }

    @Override
    public void run() {
        // The hook is assigned before any checkTask call here, so PullLogTask has an uploader from
        // the first check. It replaces whatever hook was set before.
        PullLogTask.upload = new IZipLogUpload() {
            @Override
            public void upload(String uploadFilePath, final Callback callback) {
                XesCloudUploadBusiness xesCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
                CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
                cloudUploadEntity.setFilePath(uploadFilePath);
                cloudUploadEntity.setType(2);
                cloudUploadEntity.setCloudPath(CloudDir.LOG);
                // The upload is asynchronous, and the outcome reaches the caller only through the
                // callback.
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

                    // Unlike UploadCrashLogTask's uploader, this one passes failures on with the
                    // error message, so PullLogTask is told about both outcomes.
                    @Override
                    public void onError(XesCloudResult cloudResult) {
                        if (callback != null) {
                            callback.onError(cloudResult.getErrorMsg());
                        }
                    }
                });
            }
        };
        // The value is read with a default of 0, so a missing key, or any value other than 2,
        // skips the launch-time check. The push listener below is registered either way.
        if (ShareDataManager.getInstance().getInt("sp_has_privacy_show_click_2", 0, 2) == 2) {
            PullLogTask.checkTask(mContext, false);
        }
        // Each custom message on this channel starts a fresh check, with no deduplication here.
        XesPushManager.getInstance(mContext).registerCustomMessageListener(2, new XesPushManager.OnCustomMessageListener() {
            @Override
            public void onReceiveCustomMessage(String custom) {
                // The true flag differs from the launch call; its meaning lies in
                // PullLogTask.checkTask.
                PullLogTask.checkTask(mContext, true);
            }
        });
    }

    @Override
    public boolean runOnMainThread() {
        // The dispatcher may run this task off the main thread, so the listener registration and
        // any launch check happen on a worker thread.
        return false;
    }

    @Override
    public boolean onlyInMainProcess() {
        return true;
    }
}
