/*
 * Maps a learner's count of correct answers to a display rule taken from the live info's
 * correction configs, and returns a title, a downloaded icon path or an icon name. On
 * construction, every config's icon is checked, and any missing file is queued for a batch
 * download to a path derived from the config's MD5. A lookup that finds its icon absent queues the
 * downloads again and returns an empty string. Lookups also set show flags on the shared config
 * objects. The remaining getters fall back to fixed defaults when no live info is held.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.correct.bll;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 纠错本
 */
public class CorrectBll extends BusinessBaseBll {
    /**
     * Still null while the constructor's download check runs, and addLog tolerates that.
     */
    private final LogToFile mLogToFile;

    public CorrectBll(Context context, LiveViewAction liveViewAction, LiveHttpAction liveHttpAction, LiveGetInfo getInfo) {
        super(context, liveViewAction, getInfo);
        checkAndDownloadFile();
        mLogToFile = new LogToFile("CorrectBll");
    }

    /***
     * 得到需要显示的配置
     */
    private LiveGetInfo.CorrentConfig getCorrentRule(int rightLabel) {
        // Assumes the configs are ordered by ascending count. Example with counts 3, 5 and 10: 2
        // gives null; 5 is an exact match and is marked shown; 7 falls between 5 and 10 and
        // returns the 5 config marked not shown; 10 or 12 returns the 10 config.
        List<LiveGetInfo.CorrentConfig> correntConfigs = mGetInfo.getCorrentConfigs();
        if (correntConfigs.size() > 0) {
            if (rightLabel < correntConfigs.get(0).getCount()) {
                return null;
            }
            // This path returns the last config without touching its show flag, so the flag keeps
            // the value left by earlier calls or by the config itself.
            if (rightLabel >= correntConfigs.get(correntConfigs.size() - 1).getCount()) {
                return correntConfigs.get(correntConfigs.size() - 1);
            }
        }
        // An empty list skips both loops and yields null.
        for (LiveGetInfo.CorrentConfig correntConfig : correntConfigs) {
            if (rightLabel == correntConfig.getCount()) {
                correntConfig.setShow(true);
                return correntConfig;
            }
        }
        // Only counts strictly between two configs reach here. The lower config is returned
        // hidden, so getRightLabelMsg gives no title while getPsRightLabel still resolves its
        // icon.
        for (int i = 0; i < correntConfigs.size() - 1; i++) {
            if (rightLabel > correntConfigs.get(i).getCount() && rightLabel < correntConfigs.get(i + 1).getCount()) {
                LiveGetInfo.CorrentConfig correntConfig = correntConfigs.get(i);
                correntConfig.setShow(false);
                return correntConfig;
            }
        }
        return null;
    }

    /**
     * 根据答对数显示的文字
     */
    public String getRightLabelMsg(int rightLabel) {
        LiveGetInfo.CorrentConfig correntConfig = getCorrentRule(rightLabel);
        addLog("getRightLabelMsg,rightLabel==" + rightLabel + ",correntConfig==" + (correntConfig == null ? "null" : correntConfig.toString()));
        // A title is returned only for a config flagged shown. Anything else, including a null
        // rule or a null title, gives an empty string.
        if (correntConfig != null && correntConfig.isShow() && correntConfig.getTitle() != null) {
            return correntConfig.getTitle();
        } else {
            return "";
        }
    }

    /***
     * 根据答对数显示的icon
     * 场景:奖章 or 皮肤
     */
    public String getPsRightLabel(int rightLabel) {
        LiveGetInfo.CorrentConfig correntConfig = getCorrentRule(rightLabel);
        String correctFile = "";
        addLog("getPsRightLabel,rightLabel==" + rightLabel + ",correntConfig==" + (correntConfig == null ? "null" : correntConfig.toString()));
        if (correntConfig != null) {
            // The local path is derived from the config's MD5, the same path checkAndDownloadFile
            // writes to.
            if (new File(DownloadFiler.getCorrectDownloaded(correntConfig.getMd5())).exists()) {
                correctFile = DownloadFiler.getCorrectDownloaded(correntConfig.getMd5());
                addLog("correctFile==" + correctFile);

            } else {
                // A missing file re-queues downloads for every absent icon, and the caller gets an
                // empty string for now. A null rule also ends with an empty string.
                checkAndDownloadFile();
                addLog("correctFile not exist");
                return "";
            }
        }
        return correctFile;
    }

    /***
     * 根据答对数显示的icon
     * 场景:皮肤
     */
    public String getPsRightIconName(int rightLabel) {
        LiveGetInfo.CorrentConfig correntConfig = getCorrentRule(rightLabel);
        addLog("getPsRightIconName,rightLabel==" + rightLabel + ",correntConfig==" + (correntConfig == null ? "null" : correntConfig.toString()));

        // Unlike getPsRightLabel, this does not depend on the icon file having been downloaded.
        return correntConfig != null ? correntConfig.getIconName() : "";
    }

    /***
     * 检查和下载文件
     */
    private void checkAndDownloadFile() {
        List<LiveGetInfo.CorrentConfig> correntConfigs = mGetInfo.getCorrentConfigs();
        // Only configs whose destination file does not yet exist become tasks, and nothing is
        // submitted when all files are present.
        if (correntConfigs != null && correntConfigs.size() > 0) {
            List<TaskEntity> downloadTasks = new ArrayList<>();
            for (LiveGetInfo.CorrentConfig config : correntConfigs) {
                TaskEntity taskEntity;
                if (!new File(DownloadFiler.getCorrectDownloaded(config.getMd5())).exists()) {
                    taskEntity = new TaskEntity();
                    taskEntity.setFileUrl(config.getIconUrl());
                    taskEntity.setDstPath(DownloadFiler.getCorrectDownloaded(config.getMd5()));
                    taskEntity.setFileLen(1L);
                    downloadTasks.add(taskEntity);
                }
            }
            if (downloadTasks.size() > 0) {
                // The download helper is obtained with the application context, and its callbacks
                // only log.
                DownloadHelper downloadHelper = DownloadHelper.getInstance(mContext.getApplicationContext());
                downloadHelper.downloadBatchDelay(downloadTasks, new DownloadHelper.Observer() {
                    @Override
                    public void onSuccess() {
                        XesLog.i("图片下载成功了");
                    }

                    @Override
                    public void onFailure() {
                        XesLog.i("失败了");
                    }

                    @Override
                    public void onPercent(int percent, long finishBytes, long totalByte) {

                    }
                });
            }
        }
    }

    /***
     * 连续性是否支持,默认支持
     */
    public int getContinueSupport() {
        if (mGetInfo == null) {
            // Without live info, continuity counts as supported (1).
            return 1;
        }
        return mGetInfo.getContinueSupport();
    }

    public int getIconHeightInfo() {
        if (mGetInfo == null) {
            // Fixed fallback heights are used when no live info is held; otherwise the values come
            // from the live info.
            return 18;
        }
        return mGetInfo.getIconHeightInfo();
    }

    public int getRankIconHeightInfo() {
        if (mGetInfo == null) {
            return 20;
        }
        return mGetInfo.getRankIconHeight();
    }

    private void addLog(String msg) {
        // Skips empty messages and tolerates the logger not yet being assigned during
        // construction.
        if (mLogToFile != null && !TextUtils.isEmpty(msg)) {
            mLogToFile.i(msg);
        }
    }
}
