package com.evrirex.common.tasks;

import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.util.LoadFileUtils;

import java.io.File;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Work put off until the home page is up: starts the red point messages (bind the device and
 * fetch the points) and drops temporary download files left by an interrupted download.
 */
public class HomeDelayTask extends Task {

    @Override
    public void run() {
        DigitRedPointMsgManager manager = DigitRedPointMsgManager.getInstance();
        manager.setIsStart(true);
        manager.isUserLogin();
        File cacheDir = LoadFileUtils.geCacheFile(mContext, null);
        File[] dirs = cacheDir.listFiles();
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            File[] files = dir.isDirectory() ? dir.listFiles() : null;
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".tmp")) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public boolean runOnMainThread() {
        return true;
    }
}
