/*
 * Each call builds a CpuInfo with this process's CPU share spread over all cores and the device's
 * busy share from /proc/stat. Both shares are deltas against static baselines left by the previous
 * call, so calls are synchronized. The device share stays 0 on the first readable sample and
 * whenever /proc/stat cannot be read.
 */
package com.evrirex.lib.frameutils.os.cpu;

import android.os.Process;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Samples the CPU usage of this process and of the device. The first call measures against the
 * process start; later calls against the previous sample.
 */
public class CpuUsage {

    /**
     * Baselines from the previous call: process CPU ms, elapsedRealtime ms, and the summed and
     * idle /proc/stat counters; -1 means no sample yet.
     */
    private static long sLastProcessTicks = -1;
    private static long sLastUptimeMs = -1;
    private static long sLastTotal = -1;
    private static long sLastIdle = -1;

    public static synchronized CpuInfo getCpuInfo() {
        CpuInfo info = new CpuInfo();
        // process share: from the thread CPU time of the whole process
        long processMs = Process.getElapsedCpuTime();
        long uptime = SystemClock.elapsedRealtime();
        int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
        if (sLastUptimeMs > 0 && uptime > sLastUptimeMs) {
            // Example: 200 ms of process CPU over 1000 ms on 4 cores gives 200 / 4000 = 0.05; the
            // result is capped at 1.
            info.appCpuRatio = Math.min(1d, (processMs - sLastProcessTicks) / (double) ((uptime - sLastUptimeMs) * cores));
        } else {
            long sinceStart = uptime - Process.getStartElapsedRealtime();
            info.appCpuRatio = sinceStart > 0 ? Math.min(1d, processMs / (double) (sinceStart * cores)) : 0;
        }
        sLastProcessTicks = processMs;
        sLastUptimeMs = uptime;
        // device share: from /proc/stat where readable
        long[] stat = readProcStat();
        if (stat != null) {
            // The first readable sample only sets the baseline. Example: totals grew by 1000 and
            // idle by 750, so the share is 250 / 1000 = 0.25.
            if (sLastTotal > 0 && stat[0] > sLastTotal) {
                long total = stat[0] - sLastTotal;
                long idle = stat[1] - sLastIdle;
                info.totalUseRatio = Math.max(0d, (total - idle) / (double) total);
            }
            sLastTotal = stat[0];
            sLastIdle = stat[1];
        }
        return info;
    }

    private static long[] readProcStat() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/stat"));
            String line = reader.readLine();
            if (line == null || !line.startsWith("cpu")) return null;
            String[] parts = line.trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < parts.length; i++) total += Long.parseLong(parts[i]);
            // Fields after the cpu label are user, nice, system, idle, iowait and so on, so
            // parts[4] and parts[5] are both counted as idle.
            long idle = Long.parseLong(parts[4]) + (parts.length > 5 ? Long.parseLong(parts[5]) : 0);
            return new long[]{total, idle};
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
