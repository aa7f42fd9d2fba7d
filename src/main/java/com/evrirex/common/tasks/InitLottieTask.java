package com.evrirex.common.tasks;

import com.airbnb.lottie.L;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Configures Lottie: its drawing sections are traced in debug builds.
 */
public class InitLottieTask extends Task {

    @Override
    public void run() {
        L.setTraceEnabled(AppConfig.DEBUG);
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }
}
