// Stand-in for TraceConfig: Tencent Matrix (served 0.6.0 lacks the Matrix 2.x API the code uses).
package com.tencent.matrix.trace.config;

import com.tencent.mrs.plugin.IDynamicConfig;

/** What the trace plugin watches (frames, slow methods, ANRs, startup...) and where it writes its traces. */
public class TraceConfig {
    private IDynamicConfig dynamicConfig;
    private boolean fpsEnable;
    private boolean evilMethodTraceEnable;
    private boolean anrTraceEnable;
    private boolean startupEnable;
    private boolean idleHandlerTraceEnable;
    private boolean mainThreadPriorityTraceEnable;
    private boolean signalAnrTraceEnable;
    private String anrTraceFilePath = "";
    private String printTraceFilePath = "";
    private String splashActivities = "";
    private boolean debug;
    private boolean devEnv;

    private TraceConfig() {
    }

    /**
     * Only the FPS flag can be read back in this stub; the real TraceConfig also has getters for
     * the other flags, the trace paths, the splash activities and the debug and dev settings.
     */
    public boolean isFPSEnable() {
        return fpsEnable;
    }

    @Override
    public String toString() {
        return "TraceConfig{fps=" + fpsEnable + ", evilMethod=" + evilMethodTraceEnable
                + ", anr=" + anrTraceEnable + ", startup=" + startupEnable
                + ", idleHandler=" + idleHandlerTraceEnable + ", mainThreadPriority=" + mainThreadPriorityTraceEnable
                + ", signalAnr=" + signalAnrTraceEnable + ", anrTracePath=" + anrTraceFilePath
                + ", printTracePath=" + printTraceFilePath + ", splashActivities=" + splashActivities
                + ", debug=" + debug + ", devEnv=" + devEnv + "}";
    }

    public static class Builder {
        private final TraceConfig config = new TraceConfig();

        public Builder dynamicConfig(IDynamicConfig dynamicConfig) {
            config.dynamicConfig = dynamicConfig;
            return this;
        }

        public Builder enableFPS(boolean enable) {
            config.fpsEnable = enable;
            return this;
        }

        public Builder enableEvilMethodTrace(boolean enable) {
            config.evilMethodTraceEnable = enable;
            return this;
        }

        public Builder enableAnrTrace(boolean enable) {
            config.anrTraceEnable = enable;
            return this;
        }

        public Builder enableStartup(boolean enable) {
            config.startupEnable = enable;
            return this;
        }

        public Builder enableIdleHandlerTrace(boolean enable) {
            config.idleHandlerTraceEnable = enable;
            return this;
        }

        public Builder enableMainThreadPriorityTrace(boolean enable) {
            config.mainThreadPriorityTraceEnable = enable;
            return this;
        }

        public Builder enableSignalAnrTrace(boolean enable) {
            config.signalAnrTraceEnable = enable;
            return this;
        }

        public Builder anrTracePath(String path) {
            config.anrTraceFilePath = path;
            return this;
        }

        public Builder printTracePath(String path) {
            config.printTraceFilePath = path;
            return this;
        }

        /** Activities separated by ';'. */
        public Builder splashActivities(String activities) {
            config.splashActivities = activities;
            return this;
        }

        public Builder isDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder isDevEnv(boolean devEnv) {
            config.devEnv = devEnv;
            return this;
        }

        public TraceConfig build() {
            return config;
        }
    }
}
