package com.evrirex.lib.xesmonitor.cpu;

/**
 * One CPU usage sample: the share of CPU time used by this app and by the whole device, both
 * between 0 and 1.
 */
public class CpuInfo {
    /** Share used by this process. */
    public double appCpuRatio;
    /** Share used by the whole device. */
    public double totalUseRatio;
    /** Time of the sample, ms. */
    public long time = System.currentTimeMillis();

    public CpuInfo() {
    }

    public CpuInfo(double appCpuRatio, double totalUseRatio) {
        this.appCpuRatio = appCpuRatio;
        this.totalUseRatio = totalUseRatio;
    }

    @Override
    public String toString() {
        return "CpuInfo{appCpuRatio=" + appCpuRatio + ", totalUseRatio=" + totalUseRatio + '}';
    }
}
