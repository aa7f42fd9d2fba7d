/*
 * Holds the process-wide performance configuration in a lazily created singleton. updatePerfConfig
 * replaces it and ignores null. getPerfConfig creates a default PerformanceConfigEntity on first
 * read if none was set, so it never returns null.
 */
package com.xw.monitor.performance;

import com.xw.monitor.entity.performance.PerformanceConfigEntity;

/**
 * 性能监控配置
 */
public class PerfTrackManager {

    private PerformanceConfigEntity configEntity;

    private PerfTrackManager() {
    }

    private static class SingletonInstance {
        private static final PerfTrackManager INSTANCE = new PerfTrackManager();
    }

    public static PerfTrackManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * Must run before SetupMatrixPlugin.initMatrix, which reads the config only once.
     */
    public void updatePerfConfig(PerformanceConfigEntity performanceConfigEntity) {
        if (performanceConfigEntity == null) {
            return;
        }
        configEntity = performanceConfigEntity;
    }

    public PerformanceConfigEntity getPerfConfig() {
        if (configEntity == null) {
            configEntity = new PerformanceConfigEntity();
        }
        return configEntity;
    }
}
