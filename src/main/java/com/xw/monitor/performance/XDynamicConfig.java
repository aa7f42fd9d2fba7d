/*
 * Matrix dynamic config that answers every keyed get with the caller's default value. It carries
 * four on/off switches, all true until set. SetupMatrixPlugin fills them from the performance
 * config and reads them back to build the trace config.
 */
package com.xw.monitor.performance;

import com.tencent.mrs.plugin.IDynamicConfig;

public class XDynamicConfig implements IDynamicConfig {
    private final String TAG = "XDynamicConfig";

    private boolean fpsEnable = true;
    private boolean traceEnable = true;
    private boolean anrTraceEnable = true;
    private boolean matrixEnable = true;

    public void setFps(boolean fpsEnable) {
        this.fpsEnable = fpsEnable;
    }

    public void setTrace(boolean traceEnable) {
        this.traceEnable = traceEnable;
    }

    /**
     * This is the only way to turn off signal ANR tracing, and initMatrix does not call it.
     */
    public void setAnrTrace(boolean anrTraceEnable) {
        this.anrTraceEnable = anrTraceEnable;
    }

    public void setMatrixEnable(boolean matrixEnable) {
        this.matrixEnable = matrixEnable;
    }

    @Override
    public int get(String key, int defInt) {
        return defInt;
    }

    @Override
    public long get(String key, long defLong) {
        return defLong;
    }

    @Override
    public boolean get(String key, boolean defBool) {
        return defBool;
    }

    public boolean isFPSEnable() {
        return fpsEnable;
    }

    public boolean isTraceEnable() {
        return traceEnable;
    }

    public boolean isSignalAnrTraceEnable() {
        return anrTraceEnable;
    }

    public boolean isMatrixEnable() {
        return matrixEnable;
    }

    @Override
    public String get(String key, String defStr) {
        return defStr;
    }

    @Override
    public float get(String key, float v) {
        return v;
    }
}
