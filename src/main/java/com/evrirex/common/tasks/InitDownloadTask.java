package com.evrirex.common.tasks;

import com.evrirex.common.util.LoadFileUtils;
import com.evrirex.lib.frameutils.file.XesFilePathProvider;

import java.io.File;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Prepares the download directories: the module download directory for configuration files and
 * the cache directory of downloaded apps.
 */
public class InitDownloadTask extends Task {

    @Override
    public void run() {
        File downloadDir = new File(XesFilePathProvider.getModulePath(LoadFileUtils.DOWNLOAD_MODULE));
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        LoadFileUtils.geCacheFile(mContext, "otherApp");
    }
}
