/*
 * Plugin driver that, during construction, reads the module's init JSON into the shared CorrectBll
 * and VideoTitleBll instances and starts a background batch download of every rule icon and title
 * icon missing from local storage. initCorrect fixes the order: both singletons first, then the
 * CorrectBll icon check, then the title icon check. Each check names its target file by the
 * entry's md5 through DownloadFiler.getCorrectDownloaded, the same path CorrectBll.getPsRightLabel
 * returns. onDestroy resets both singletons, and onMessage handles no messages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct.bll.CorrectBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.Entity.TitleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.bll.VideoTitleBll;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CorrectDriver extends BaseLivePluginDriver {
    private Context mContext;
    private CorrectBll mCorrectBll;
    private VideoTitleBll mVideoTitleBll;


    public CorrectDriver(ILiveRoomProvider liveRoomProvider, Bundle intentData) {
        super(liveRoomProvider, intentData);
        // The context is read once from the provider's weak reference and kept for the first
        // download check.
        mContext = liveRoomProvider.getWeakRefContext().get();
        initCorrect();
    }

    @Override
    public void onDestroy() {
        // After these resets, a later driver's getCorrectBll or getVideoTitleBl call builds new
        // instances from its own JSON rather than reusing this one's.
        CorrectBll.clearInstance();
        VideoTitleBll.clearInstance();
    }

    @Override
    public void onMessage(String type, String json) {

    }

    private void initCorrect() {
        if (mCorrectBll == null) {
            // When an instance already exists, getCorrectBll ignores this JSON and returns the
            // existing instance.
            mCorrectBll = CorrectBll.getCorrectBll(mInitModuleJsonStr);
        }
        if(mVideoTitleBll==null){
            mVideoTitleBll = VideoTitleBll.getVideoTitleBl(mInitModuleJsonStr);
        }
        // Must follow the singleton setup above, since both checks read their entry lists from
        // those instances.
        checkAndDownloadFile();
        checkAndDownloadFile2();
    }

    private void checkAndDownloadFile() {
        List<CorrectConfig> correctConfigs = mCorrectBll.getCorrectConfigs();
        // With no rules parsed, for example when the JSON lacks continueRule, nothing is
        // downloaded.
        if (correctConfigs != null && correctConfigs.size() > 0) {
            List<TaskEntity> mTotalDownloadTasks = new ArrayList<>();
            for (CorrectConfig correctConfig : correctConfigs) {
                File file = new File(DownloadFiler.getCorrectDownloaded(correctConfig.getMd5()));
                // Presence of the md5-named file is the only test, so a partial or stale file at
                // that path is not fetched again.
                if (!file.exists()) {
                    TaskEntity taskEntity = new TaskEntity();
                    taskEntity.setFileUrl(correctConfig.getIconUrl());
                    taskEntity.setDstPath(DownloadFiler.getCorrectDownloaded(correctConfig.getMd5()));
                    taskEntity.setFileLen(1);
                    mTotalDownloadTasks.add(taskEntity);
                }
            }

            // Example: five rules of which two icons exist locally give a batch of three tasks;
            // zero missing icons skip the helper entirely.
            if (mTotalDownloadTasks.size() > 0) {
                DownloadHelper downloadHelper = DownloadHelper.getInstance(mContext.getApplicationContext());
                // Both callbacks only log; a failed batch is not retried here, and getPsRightLabel
                // returns an empty string until the file appears.
                downloadHelper.downloadBatchDelay(mTotalDownloadTasks, new DownloadHelper.Observer() {
                    @Override
                    public void onSuccess() {
                        XesLog.e("图片下载成功了");
                    }

                    @Override
                    public void onFailure() {
                        XesLog.e("失败了");
                    }

                    @Override
                    public void onPercent(int percent, long downloadedLenght, long fileLength) {
                    }
                });
            }
        }
    }

    private void checkAndDownloadFile2() {
        List<TitleEntity> correctConfigs = mVideoTitleBll.getTitleConfigs();
        if (correctConfigs != null && correctConfigs.size() > 0) {
            List<TaskEntity> mTotalDownloadTasks = new ArrayList<>();
            for (TitleEntity correctConfig : correctConfigs) {
                File file = new File(DownloadFiler.getCorrectDownloaded(correctConfig.getMd5()));
                TaskEntity taskEntity;
                if (!file.exists()) {
                    taskEntity = new TaskEntity();
                    // The title icon URL is assembled here from the bll's base URL plus the icon
                    // name, not taken prebuilt from the entity.
                    taskEntity.setFileUrl(mVideoTitleBll.getBaseUrl() + correctConfig.getIconName());
                    taskEntity.setDstPath(DownloadFiler.getCorrectDownloaded(correctConfig.getMd5()));
                    taskEntity.setFileLen(1);
                    mTotalDownloadTasks.add(taskEntity);
                }

            }
            if (mTotalDownloadTasks.size() > 0) {
                // This check passes the weak-reference context directly to
                // DownloadHelper.getInstance, not its application context.
                DownloadHelper downloadHelper = DownloadHelper.getInstance(mLiveRoomProvider.getWeakRefContext().get());
                downloadHelper.downloadBatchDelay(mTotalDownloadTasks, new DownloadHelper.Observer() {
                    @Override
                    public void onSuccess() {
                        XesLog.i("图片下载成功了");
                    }

                    @Override
                    public void onFailure() {
                        XesLog.i("失败了");
                    }

                    @Override
                    public void onPercent(int percent, long downloadedLenght, long fileLength) {
                    }
                });
            }
        }
    }


}
