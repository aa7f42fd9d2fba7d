package com.evrirex.common.util.memory;

/**
 * System memory figures, in kilobytes.
 */
public class RamInfo {

    public long totalMemKb;
    public long availMemKb;
    public long thresholdKb;
    public boolean isLowMemory;

    /**
     * Used memory in megabytes.
     */
    public long getUseMemMb() {
        return (totalMemKb - availMemKb) / 1024;
    }

    /**
     * Used memory as a percentage of the total, 0 when the total is unknown.
     */
    public int getUseMemPercent() {
        if (totalMemKb <= 0) {
            return 0;
        }
        return (int) ((totalMemKb - availMemKb) * 100 / totalMemKb);
    }

    @Override
    public String toString() {
        return "RamInfo{totalMemKb=" + totalMemKb + ", availMemKb=" + availMemKb + ", thresholdKb=" + thresholdKb
                + ", isLowMemory=" + isLowMemory + '}';
    }
}
