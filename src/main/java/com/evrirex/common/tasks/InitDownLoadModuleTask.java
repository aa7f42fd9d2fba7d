package com.evrirex.common.tasks;

import com.evrirex.common.util.LoadFileUtils;
import com.evrirex.lib.frameutils.file.XesFilePathProvider;

import java.io.File;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Prepares the download module: its directories and the cleanup of half-written files left by a
 * killed download.
 */
public class InitDownLoadModuleTask extends Task {

    @Override
    public void run() {
        File dir = new File(XesFilePathProvider.getModulePath(LoadFileUtils.DOWNLOAD_MODULE));
        if (!dir.exists()) {
            dir.mkdirs();
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".tmp")) {
                file.delete();
            }
        }
    }
}
