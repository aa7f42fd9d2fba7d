package com.evrirex.lib.xesmonitor;

import com.evrirex.lib.xesmonitor.cpu.CpuInfo;
import com.evrirex.lib.xesmonitor.mem.MemoryMonitor;

/**
 * The latest values sampled by {@link XesMonitor}.
 */
public class XesMonitorData {
    /** Frames per second of the watched view, -1 when not measured. */
    public int lastFps = -1;
    /** Battery level in percent, -1 when unknown. */
    public int lastBattery = -1;
    public CpuInfo lastCpuInfo = new CpuInfo();
    /** PSS of this process, KB. */
    public long lastMem;
    /** Native heap in use, KB. */
    public long lastNativeMem;
    public MemoryMonitor.RamInfo lastRamInfo = new MemoryMonitor.RamInfo();
    public long time;
}
