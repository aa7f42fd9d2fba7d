/*
 * Records red-envelope animation diagnostics to two back ends, Huatuo and Kibana, reached through
 * a DLLogger. log sends one text line to both under the tag HAND_SPEED_RED_PKG.
 * log2KibanaPerformance snapshots device metrics from the latest XesMonitor sample together with
 * heap figures and sends the same fields to both back ends. log2KibanaPAGDurationAnomaly does the
 * same with a single duration field. Exceptions raised while building or sending are caught inside
 * the public methods.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.devicelevel.DeviceLevelLog;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorData;
import com.evrirex.lib.xesmonitor.mem.HeapInfo;
import com.evrirex.lib.xesmonitor.mem.MemoryMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * 加速红包动效播放性能性能相关日志记录
 */
public class HandSpeedRedPkgLogUtil {

    private static final String TAG = "HAND_SPEED_RED_PKG";
    /**
     * Event names for the duration-anomaly record and the performance snapshot, respectively.
     */
    public static String EVENT_ID_HAND_SPEED_PAG_ANIM_DURATION = "hand_speed_pag_anim_duration";
    public static String EVENT_ID_HAND_SPEED_PAG = "hand_speed_pag";

    /**
     * Values passed in as animation_type: "1" for PAG and "0" for Lottie.
     */
    public static String ANIMATION_TYPE_PAG = "1";
    public static String ANIMATION_TYPE_LOTTIE = "0";
    /**
     * Values passed in as step, marking whether a snapshot was taken when the animation started or
     * when it ended.
     */
    public static String STEP_START = "start";
    public static String STEP_END = "end";

    /**
     * Each half checks for a null logger and catches its own errors, so a failure on the Huatuo
     * side still lets the Kibana call run.
     */
    public static void log(DLLogger logger, String log) {

       log2Huatuo(logger, log);
       log2Kibana(logger, log);
    }


    public static void log2Huatuo(DLLogger logger, String log) {
        try {
            if (logger != null) {
                Map m = new HashMap<String, String>();
                // The text is stored under the single key "c".
                m.put("c", log);
                logger.log2Huatuo(TAG, m);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static void log2Kibana(DLLogger logger, String log) {
        try {
            if (logger != null) {
                Map m = new HashMap<String, String>();
                m.put("c", log);
                logger.log2Kibana(TAG, m);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //记录开始动效与结束动效时间点设备的各项性能数据
    public static void log2KibanaPerformance(DLLogger logger, String animation_type, String step, String interactionId, String isAlreadyReceived) {
        try {
            // Reads the sample XesMonitor keeps statically; if none exists yet, nothing is logged
            // at all.
            XesMonitorData xesMonitorData = XesMonitor.sLastMonitorData;
            if (xesMonitorData != null) {
                Map m = new HashMap<String, String>();
                m.put("animation_type", animation_type);
                m.put("step", step);
                m.put("interactionId", interactionId);
                m.put("isAlreadyReceived", isAlreadyReceived);
                // The device level is looked up from the application context on every call.
                m.put("device_level", String.valueOf(DeviceLevelLog.getDeviceLevel(ContextManager.getContext())));
                m.put("fps", xesMonitorData.lastFps + "");
                m.put("freeEnergy", xesMonitorData.lastBattery + "");
                // CPU ratios are formatted to four decimals, so 0.12345 becomes "0.1235".
                m.put("appCpu", String.format("%.4f", xesMonitorData.lastCpuInfo.appCpuRatio));
                m.put("appMem", xesMonitorData.lastMem + "");
                m.put("devCpu", String.format("%.4f", xesMonitorData.lastCpuInfo.totalUseRatio));
                // Used RAM is total minus available, integer-divided by 1024 to turn KB into MB:
                // 4194304 - 1048576 = 3145728 KB gives "3072", and any fraction is dropped.
                m.put("devMem", (xesMonitorData.lastRamInfo.totalMemKb - xesMonitorData.lastRamInfo.availMemKb) / 1024 + "");
                m.put("devFreeMem", xesMonitorData.lastRamInfo.availMemKb / 1024 + "");
                HeapInfo appHeapInfo = MemoryMonitor.getAppHeapInfo();
                // Heap figures are converted the same way, from KB to whole MB.
                m.put("dalvikMem", appHeapInfo.allocatedKb / 1024 + "");
                m.put("dalvikMaxMem", appHeapInfo.maxMemKb / 1024 + "");
                m.put("dalvikFreeMem", appHeapInfo.freeMemKb / 1024 + "");
                m.put("nativeMem", xesMonitorData.lastNativeMem / 1024 + "");
                // The copy is taken before the Kibana call, so the Huatuo call receives the fields
                // as built here even if the Kibana side changes the map it was given.
                HashMap<String, String> clonedM = mapClone(m);

                logger.log2Kibana(EVENT_ID_HAND_SPEED_PAG, m);
                log2HuaTuo(logger, EVENT_ID_HAND_SPEED_PAG, clonedM);

            }
        } catch (Exception e) {
        }
    }


    //PAG动画播放时长异常时回调记录日志
    public static void log2KibanaPAGDurationAnomaly(DLLogger logger, long animDuration) {
        // Only the duration is recorded, as decimal text, so 5230 becomes "5230".
        try {
            Map<String, String> m = new HashMap<String, String>();
            m.put("animation_duration", String.valueOf(animDuration));
            HashMap<String, String> clonedM = mapClone(m);
            logger.log2Kibana(EVENT_ID_HAND_SPEED_PAG_ANIM_DURATION, m);
            log2HuaTuo(logger, EVENT_ID_HAND_SPEED_PAG_ANIM_DURATION, clonedM);
        } catch (Exception e) {
        }
    }


    /**
     * Has no null check or catch of its own, so callers must invoke it inside their try blocks.
     */
    private static void log2HuaTuo(DLLogger logger, String eventid, Map<String, String> m) {
        logger.log2Huatuo(eventid, m);
    }

    /**
     * Makes a shallow copy; a null or empty input yields a new empty map, and null entries are
     * skipped.
     */
    private static HashMap<String, String> mapClone(Map<String, String> m) {
        HashMap<String, String> clonedM = new HashMap<>();
        if (m != null && !m.isEmpty()) {
            for (Map.Entry<String, String> entry : m.entrySet()) {
                if (entry != null) {
                    clonedM.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return clonedM;

    }
}
