package com.evrirex.common.tasks;

import com.evrirex.common.business.AppBll;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Creates the app business singleton early, so that later tasks and the first page find it
 * ready.
 */
public class InitAppBllTask extends Task {

    @Override
    public void run() {
        AppBll.getInstance();
    }
}
