/*
 * Launch task that initialises MMKV once per instance, in every process, on the main thread and
 * flagged to run as soon as possible.
 */
package com.evrirex.common.tasks;

import android.app.Application;

import com.evrirex.lib.cache.MmkvManager;
import com.evrirex.lib.framework.launchTask.task.Task;

public class InitMMkvTask extends Task {

    boolean isInit = false;

    @Override
    public void run() {
        // Any Throwable is printed and swallowed. Because isInit is already true by then, this
        // instance does not retry a failed init.
        try {
            if (!isInit) {
                isInit = true;
                //所有进程都初始化 MMKV
                MmkvManager.initMMKV((Application) mContext);
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }

    @Override
    public boolean needRunAsSoon() {
        return true;
    }

    @Override
    public boolean runOnMainThread() {
        return true;
    }
}
