/*
 * Keeps running sessions in a map keyed by name. Each session has a sampling loop on one lazily
 * created background thread and, when frame counting is on, a Choreographer loop on the main
 * thread. Both loops stop on their own once the map no longer holds their exact Session object, so
 * ending or restarting a name detaches them. The map is guarded by locking SESSIONS, and each
 * session's counters by locking the session itself.
 */
package com.evrirex.lib.xesmonitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Choreographer;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.frameutils.os.cpu.CpuUsage;
import com.evrirex.lib.xesmonitor.cpu.CpuInfo;
import com.evrirex.lib.xesmonitor.mem.MemoryMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Samples CPU, memory and frame rate while named monitor sessions run. Each session started with
 * {@link #startMonitor} is sampled once a second until {@link #endMonitor}, which reports the
 * averages as a system log "xesmonitor_NAME". The latest sample is kept in
 * {@link #sLastMonitorData} and {@link #sLastCpuInfo}.
 */
public class XesMonitor {

    /**
     * Written by every sample of any session, so with two sessions running these hold whichever
     * sampled last.
     */
    public static volatile CpuInfo sLastCpuInfo;
    public static volatile XesMonitorData sLastMonitorData;

    private static final long INTERVAL_MS = 1000;
    /**
     * Loops compare their Session with the current entry by identity (!=), not equals, to decide
     * whether to keep running.
     */
    private static final Map<String, Session> SESSIONS = new HashMap<>();
    /**
     * Created on first use by handler() and shared by all sessions.
     */
    private static Handler sHandler;

    /**
     * Accumulators for one run: samples/cpuSum/memSum grow per sample; frames counts frames since
     * the last sample and is reset there, while fpsSum/fpsSamples add up those per-interval
     * counts.
     */
    private static class Session {
        final String name;
        final XesMonitorConfig config;
        /**
         * Set at construction, so the reported duration runs from startMonitor to endMonitor.
         */
        final long start = System.currentTimeMillis();
        int samples;
        double cpuSum;
        long memSum;
        int fpsSum;
        int fpsSamples;
        int frames;
        Choreographer.FrameCallback frameCallback;

        Session(String name, XesMonitorConfig config) {
            this.name = name;
            this.config = config;
        }
    }

    /**
     * Synchronized so two first callers cannot create two threads; later calls reuse the same
     * looper.
     */
    private static synchronized Handler handler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("xes-monitor");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }

    public static void startMonitor(final String name, XesMonitorConfig config) {
        if (name == null) return;
        // A default config has every flag false, so no frames are counted.
        final Session session = new Session(name, config == null ? new XesMonitorConfig() : config);
        synchronized (SESSIONS) {
            // Starting a name that is already running replaces the old session without a report;
            // its frame callback is removed here and its sampling runnable exits at its next
            // identity check.
            Session old = SESSIONS.put(name, session);
            if (old != null) stopFps(old);
        }
        if (session.config.fps) startFps(session);
        // The first sample comes one interval after start; re-posting after each sample makes each
        // gap INTERVAL_MS plus the sampling time.
        handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (SESSIONS) {
                    if (SESSIONS.get(name) != session) return;
                }
                sample(session);
                handler().postDelayed(this, INTERVAL_MS);
            }
        }, INTERVAL_MS);
    }

    public static void endMonitor(String name, XesMonitorConfig config) {
        Session session;
        synchronized (SESSIONS) {
            // Removing first makes both loops stop at their next check; an unknown or already
            // ended name returns without logging.
            session = SESSIONS.remove(name);
        }
        if (session == null) return;
        stopFps(session);
        Map<String, String> data = new HashMap<>();
        data.put("duration", String.valueOf(System.currentTimeMillis() - session.start));
        // Locked because the background sample or a main-thread doFrame may still be updating the
        // counters.
        synchronized (session) {
            data.put("samples", String.valueOf(session.samples));
            if (session.samples > 0) {
                // avgAppCpu is a double mean of appCpuRatio, e.g. 0.1 and 0.3 give 0.2; avgMemKb
                // uses long division, e.g. 100 and 101 KB give 100.
                data.put("avgAppCpu", String.valueOf(session.cpuSum / session.samples));
                data.put("avgMemKb", String.valueOf(session.memSum / session.samples));
            }
            // Absent when fps is off or no sample ran yet; ending within the first second reports
            // only duration and samples 0. Integer division: fpsSum 119 over 2 samples gives 59.
            if (session.fpsSamples > 0) {
                data.put("avgFps", String.valueOf(session.fpsSum / session.fpsSamples));
            }
        }
        UmsAgentManager.systemLog(ContextManager.getContext(), "xesmonitor_" + name, data);
    }

    private static void sample(Session session) {
        XesMonitorData data = new XesMonitorData();
        data.time = System.currentTimeMillis();
        com.evrirex.lib.frameutils.os.cpu.CpuInfo raw = CpuUsage.getCpuInfo();
        // Copied into the monitor's CpuInfo subclass, the type XesMonitorData and sLastCpuInfo
        // hold.
        data.lastCpuInfo = new CpuInfo(raw.appCpuRatio, raw.totalUseRatio);
        data.lastMem = MemoryMonitor.getAppPssKb();
        data.lastNativeMem = MemoryMonitor.getNativeHeapKb();
        Context context = ContextManager.getContext();
        data.lastRamInfo = MemoryMonitor.getRamInfo(context);
        data.lastBattery = battery(context);
        synchronized (session) {
            session.samples++;
            session.cpuSum += data.lastCpuInfo.appCpuRatio;
            session.memSum += data.lastMem;
        }
        // When fps is off, lastFps keeps its -1 default.
        if (session.config.fps) {
            synchronized (session) {
                // Frames counted over one interval of a second are used directly as frames per
                // second.
                data.lastFps = session.frames;
                session.fpsSum += session.frames;
                session.fpsSamples++;
                session.frames = 0;
            }
        }
        sLastCpuInfo = data.lastCpuInfo;
        sLastMonitorData = data;
    }

    private static int battery(Context context) {
        if (context == null) return -1;
        try {
            // A null receiver returns the current sticky battery intent without registering
            // anything.
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (intent == null) return -1;
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Level scaled to percent, e.g. level 45 of scale 50 gives 90; a missing level or
            // non-positive scale gives -1.
            return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
        } catch (Exception e) {
            return -1;
        }
    }

    private static void startFps(final Session session) {
        // Choreographer.getInstance() is per looper thread, so the callback is installed from the
        // main thread to count main-thread frames.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                session.frameCallback = new Choreographer.FrameCallback() {
                    @Override
                    public void doFrame(long frameTimeNanos) {
                        synchronized (session) {
                            // Counts the frame before the identity check, then stops re-posting
                            // once the session was ended or replaced.
                            session.frames++;
                        }
                        synchronized (SESSIONS) {
                            if (SESSIONS.get(session.name) != session) return;
                        }
                        Choreographer.getInstance().postFrameCallback(this);
                    }
                };
                Choreographer.getInstance().postFrameCallback(session.frameCallback);
            }
        });
    }

    private static void stopFps(final Session session) {
        // Posted to the same main looper as startFps, so it runs after that post and sees the
        // callback it set.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (session.frameCallback != null) {
                    Choreographer.getInstance().removeFrameCallback(session.frameCallback);
                }
            }
        });
    }
}
