/*
 * Plugin driver that parses light-board settings from its init JSON into the shared LightsBll and
 * fetches each missing image at construction time. It follows the same path as LightsBackDriver:
 * capture the context, clear the static LightsBll instance, build a new one with getLightsBll,
 * then compare each config's md5-named file with disk and hand the missing ones to DownloadHelper
 * in one batch. Since both drivers reset the same static instance, whichever is constructed last
 * holds it, and destroying either one clears it. Messages are ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights.bll.LightsBll;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析灯牌配置并下载灯牌资源
 */
public class LightsDriver extends BaseLivePluginDriver {
    private LightsBll mLightsBll;
    private Context mContext;

    public LightsDriver(ILiveRoomProvider provider, Bundle initData) {
        super(provider, initData);
        XesLog.i("LightsDriver-构造方法-mInitModuleJsonStr" + mInitModuleJsonStr);
        // Set before initLights, since the batch download reads the application context from it.
        mContext = provider.getWeakRefContext().get();
        initLights();
    }

    @Override
    public void onMessage(String businessType, String businessMessage) {

    }

    /**
     * mLightsBll is always null on this constructor-only path, so a new instance is always created
     * after the static one is cleared.
     */
    private void initLights() {
        XesLog.i("LightsDriver-LightsBackDriver-解析粉丝灯牌配置信息-mLightsBll：" + mLightsBll);
        if (mLightsBll != null) {
            mLightsBll = null;
        }
        if (LightsBll.getInstance() != null) {
            LightsBll.clearInstance();
        }
        if (mLightsBll == null) {
            mLightsBll = LightsBll.getLightsBll(mInitModuleJsonStr);
        }
        checkAndDownloadFile();
    }

    @Override
    public void onDestroy() {
        XesLog.i("LightsDriver-clearInstance()");
        // Clears the static instance even if another driver built it.
        LightsBll.clearInstance();
    }

    /**
     * 检测是否已经下载了资源文件，如果未下载进行下载
     */
    private void checkAndDownloadFile() {
        List<LightsConfig> darkRoomLevelArray = mLightsBll.getLightsConfig();
        // Nothing is downloaded when the list is null or empty.
        if (darkRoomLevelArray != null && darkRoomLevelArray.size() > 0) {
            ArrayList<TaskEntity> taskEntities = new ArrayList<>();
            for (LightsConfig config : darkRoomLevelArray) {
                // Level 0 uses getLightsBackDownloaded(md5) and every other level uses
                // getLightsDownloaded(md5), so the same md5 at two levels maps to two different
                // files.
                if (config.getLightboardLevel() == 0) {//转身灯牌,背景图
                    XesLog.i("LightsBackDriver-filePath:" + DownloadFiler.getLightsBackDownloaded(config.getMd5()));
                    File file = new File(DownloadFiler.getLightsBackDownloaded(config.getMd5()));
                    // Existing files are skipped without checking content, so a damaged file at
                    // that path is not fetched again here.
                    if (!file.exists()) {
                        TaskEntity taskEntity = new TaskEntity();
                        taskEntity.setFileUrl(config.getIconUrl());
                        taskEntity.setDstPath(DownloadFiler.getLightsBackDownloaded(config.getMd5()));
                        taskEntity.setFileLen(1);
                        taskEntities.add(taskEntity);
                    }
                } else {
                    XesLog.i("LightsBackDriver-filePath:" + DownloadFiler.getLightsDownloaded(config.getMd5()));
                    File file = new File(DownloadFiler.getLightsDownloaded(config.getMd5()));
                    if (!file.exists()) {
                        TaskEntity taskEntity = new TaskEntity();
                        taskEntity.setFileUrl(config.getIconUrl());
                        taskEntity.setDstPath(DownloadFiler.getLightsDownloaded(config.getMd5()));
                        taskEntity.setFileLen(1);
                        taskEntities.add(taskEntity);
                    }
                }
            }
            // The helper is called only when at least one file is missing.
            if (taskEntities.size() > 0) {
                DownloadHelper.getInstance(mContext.getApplicationContext()).downloadBatchDelay(taskEntities, new DownloadHelper.Observer() {
                    // Success and failure are only logged; a failed file stays absent and is
                    // queued again the next time a driver is constructed.
                    @Override
                    public void onSuccess() {
                        XesLog.i("LightsBackDriver-图片下载成功了");
                    }

                    @Override
                    public void onFailure() {
                        XesLog.i("LightsBackDriver-失败了");
                    }

                    @Override
                    public void onPercent(int percent, long received, long filesize) {
                    }
                });
            }
        }
    }


}
