package com.evrirex.common.tasks;

import com.airbnb.lottie.LottieCompositionFactory;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Configures Lottie: a bounded cache of parsed animations.
 */
public class InitLottieTask extends Task {

    /** Number of parsed compositions kept in memory. */
    public static final int MAX_CACHE_SIZE = 20;

    @Override
    public void run() {
        LottieCompositionFactory.setMaxCacheSize(MAX_CACHE_SIZE);
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }
}
