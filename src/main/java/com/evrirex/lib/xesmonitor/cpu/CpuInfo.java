package com.evrirex.lib.xesmonitor.cpu;

/**
 * The monitor's name for {@link com.evrirex.lib.frameutils.os.cpu.CpuInfo}, one CPU usage sample
 * (the share used by this app and by the whole device, both between 0 and 1).
 */
public class CpuInfo extends com.evrirex.lib.frameutils.os.cpu.CpuInfo {

    public CpuInfo() {
    }

    public CpuInfo(double appCpuRatio, double totalUseRatio) {
        super(appCpuRatio, totalUseRatio);
    }
}
