/*
 * Starts the lecturer badge feature for a live room and makes sure the badge images are on disk.
 * On construction it discards any earlier LecturerBll singleton, builds a new one from this room's
 * provider and init JSON, and reads the image list that instance parsed. If any image file is
 * missing, every image in the list is queued for a batch download whose callbacks only log.
 * onDestroy clears the singleton again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.bll.LecturerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.entity.ImageInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.entity.LecturerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LecturerDriver extends BaseLivePluginDriver {
    private Context mContext;
    private LecturerBll mLecturerBll;

    public LecturerDriver(ILiveRoomProvider mLiveRoomProvider,
                          Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        mContext = mLiveRoomProvider.getWeakRefContext().get();

        initLecturerBll();
    }

    private void initLecturerBll() {
        if (mLecturerBll != null) {
            mLecturerBll = null;
        }
        // getInstance creates a blank instance when none exists, so this check passes and the
        // singleton is cleared either way. That lets getLecturerBll below build one from this
        // driver's arguments instead of reusing another room's.
        if (LecturerBll.getInstance() != null) {
            LecturerBll.clearInstance();
        }
        if (mLecturerBll == null) {
            mLecturerBll = LecturerBll.getLecturerBll(mLiveRoomProvider, mInitModuleJsonStr);
        }
        checkAndDownloadFile();
    }


    /**
     * 检查是否下载
     */
    private void checkAndDownloadFile() {
        if (mLecturerBll == null || mLecturerBll.getLecturerConfig() == null) {
            return;
        }
        LecturerConfig mLecturerConfig = mLecturerBll.getLecturerConfig();
        if (mLecturerConfig.getImageInfoList() == null) {
            return;
        }
        // An empty image list leaves isExist true, so nothing is downloaded.
        boolean isExist = true;
        for (int i = 0; i < mLecturerConfig.getImageInfoList().size(); i++) {
            ImageInfo mImageInfo = mLecturerConfig.getImageInfoList().get(i);
            File imageFile = new File(DownloadFiler.getBadgeDownloaded(mImageInfo.getMd5()));
            if (!imageFile.exists()) {
                isExist = false;
            }
        }
        if (isExist) {
            return;
        }
        // When even one file is missing, every image is queued again, not only the missing ones.
        // Each file's path is derived from its md5 through DownloadFiler.getBadgeDownloaded, the
        // same lookup LecturerBll uses to load it.
        List<TaskEntity> list = new ArrayList<>();
        for (int i = 0; i < mLecturerConfig.getImageInfoList().size(); i++) {
            TaskEntity mTaskEntity = new TaskEntity();
            mTaskEntity.setFileUrl(mLecturerConfig.getImageInfoList().get(i).getImgUrl());
            mTaskEntity.setDstPath(DownloadFiler.getBadgeDownloaded(mLecturerConfig.getImageInfoList().get(i).getMd5()));
            mTaskEntity.setFileLen(1L);
            list.add(mTaskEntity);
        }
        DownloadHelper.getInstance(mContext.getApplicationContext()).downloadBatchDelay(list, new DownloadHelper.Observer() {
            @Override
            public void onSuccess() {
                XesLog.i("LecturerDriver-图片下载成功了");
            }

            @Override
            public void onFailure() {
                XesLog.i("LecturerDriver-失败了");

            }

            @Override
            public void onPercent(int i, long l, long l1) {

            }
        });
    }


    @Override
    public void onMessage(String ircTypeKey, String message) {

    }

    @Override
    public void onDestroy() {
        // Drops the shared instance so later lookups don't see this room's config; the driver's
        // own mLecturerBll reference is left as is.
        LecturerBll.clearInstance();
    }
}
