/*
 * Launch task that initialises ARouter on the main thread in every process, and only when the
 * task's context is the Application itself.
 */
package com.evrirex.common.tasks;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Initialises the page and service router.
 */
public class InitXrsRouterTask extends Task {

    @Override
    public void run() {
        if (mContext instanceof Application) {
            ARouter.init((Application) mContext);
        }
    }

    @Override
    public boolean runOnMainThread() {
        return true;
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }
}
