package com.evrirex.lib.xesmonitor.mem;

/**
 * Java heap of this process, in KB.
 */
public class HeapInfo {
    public long freeMemKb;
    public long maxMemKb;
    public long allocatedKb;

    @Override
    public String toString() {
        return "HeapInfo{free=" + freeMemKb + "KB, max=" + maxMemKb + "KB, allocated=" + allocatedKb + "KB}";
    }
}
