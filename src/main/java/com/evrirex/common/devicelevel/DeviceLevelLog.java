/*
 * Computes a device grade from CPU, memory and OS figures and reports it through the analytics
 * agent. getDeviceLevelInfo loads the remote "device_level" settings, or parses a built-in JSON
 * table when none come back, then reads hardware values from DeviceUtil and has it turn them into
 * a score and a level. Every figure, including the config version, is collected into a string map.
 * The version and level are also kept in static fields that act as a cache for the two public
 * getters.
 */
package com.evrirex.common.devicelevel;

import android.content.Context;

import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DeviceLevelLog {

    public static String EVENT_ID_DEVICE_LEVEL = "bclass_device_level";
    /**
     * Holds -1 until getDeviceLevelInfo reaches the level step; if anything throws before then it
     * stays -1, so the next getDeviceLevel call runs the whole computation again.
     */
    private static int deviceLevel = -1;
    /**
     * Holds "-1" until computed, then the config's version, or "0" when neither the remote nor the
     * built-in config could be obtained.
     */
    private static String deviceScoreVersion = "-1";

    public static void log2KibanaDeviceLevel(final Context context, String gradeId, String outlinetype) {
        try {
            Map<String, String> deviceLevelInfo = getDeviceLevelInfo(context);
            deviceLevelInfo.put("gradeid", gradeId);
            deviceLevelInfo.put("outlinetype", outlinetype);
            // A separate copy goes to the debug log, so that log does not depend on anything
            // systemLog does with the map it is given.
            HashMap<String, String> deviceLevelInfoClone = mapClone(deviceLevelInfo);
            UmsAgentManager.systemLog(context, EVENT_ID_DEVICE_LEVEL, deviceLevelInfo);
            log2HuaTuo(context, deviceLevelInfoClone);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * All exceptions are swallowed and the partly filled map is returned, so callers may receive
     * only some keys or none at all.
     */
    private static Map<String, String> getDeviceLevelInfo(Context context) {
        Map<String, String> deviceLevelInfo = new HashMap<>();
        try {
            DeviceLevelConfig deviceLevelConfig = PzcenterBll.getInstance().matchedForAppSettingWithKey("device_level", DeviceLevelConfig.class);

            if (deviceLevelConfig == null) {
                try {
                    // Fallback table: each list maps a measured range to points, and an end of -1
                    // leaves the upper side open.
                    String localConfig = "{\"cpuinfo_max_freq_config\":[{\"end\":1600,\"start\":0,\"store\":0},{\"end\":2200,\"start\":1601,\"store\":2},{\"end\":2800,\"start\":2201,\"store\":4},{\"end\":-1,\"start\":2801,\"store\":6}],\"level_config\":[{\"end\":8,\"level\":1,\"start\":0},{\"end\":16,\"level\":2,\"start\":9},{\"end\":-1,\"level\":3,\"start\":17}],\"sdk_version_config\":[{\"end\":25,\"start\":0,\"store\":0},{\"end\":27,\"start\":26,\"store\":1},{\"end\":28,\"start\":28,\"store\":2},{\"end\":-1,\"start\":29,\"store\":3}],\"total_memory_config\":[{\"end\":2048,\"start\":0,\"store\":0},{\"end\":3072,\"start\":2049,\"store\":2},{\"end\":4096,\"start\":3073,\"store\":4},{\"end\":-1,\"start\":4097,\"store\":6}],\"version\":\"1\",\"vm_memory_config\":[{\"end\":128,\"start\":0,\"store\":0},{\"end\":256,\"start\":129,\"store\":1},{\"end\":384,\"start\":257,\"store\":2},{\"end\":-1,\"start\":385,\"store\":3}]}";
                    deviceLevelConfig = GsonUtils.fromJson(localConfig, DeviceLevelConfig.class);
                    log2HuaTuo(context, "未获取到设备分级云控配置，使用默认配置=" + JsonUtil.toJson(deviceLevelConfig));
                } catch (Exception e) {
                    log2HuaTuo(context, "解析本地默认配置异常");
                }
            } else {
                log2HuaTuo(context, "设备分级云控配置=" + JsonUtil.toJson(deviceLevelConfig));
            }

            // With no config at all, the later scoring falls back to fixed defaults of 6+6+3+3 =
            // 18 points, and the level becomes 3.
            deviceScoreVersion = deviceLevelConfig != null ? deviceLevelConfig.getVersion() : "0";
            deviceLevelInfo.put("device_score_version", deviceScoreVersion);

            int cpu = DeviceUtil.getNumberOfCPUCores();
            // totalMem is in bytes, so dividing twice by 1024 gives MB, which is the unit of the
            // memory ranges.
            long totalMemory = DeviceUtil.getTotalMemory(context) / 1024 / 1024;
            int cpuMaxFreqKHz = DeviceUtil.getCPUMaxFreqKHz();
            // kHz to MHz, keeping -1 as unknown; for example, 2400000 kHz becomes 2400.
            int cpuMaxHz = cpuMaxFreqKHz != -1 ? cpuMaxFreqKHz / 1000 : -1;
            int buildSdk = DeviceUtil.getBuildSdk();
            int memoryClass = DeviceUtil.getMemoryClass(context);
            int largeMemoryClass = DeviceUtil.getLargeMemoryClass(context);
            deviceLevelInfo.put("cpuMaxHz", String.valueOf(cpuMaxHz));
            deviceLevelInfo.put("cpucore", String.valueOf(cpu));
            deviceLevelInfo.put("meminfo", String.valueOf(totalMemory));
            deviceLevelInfo.put("oscode", String.valueOf(buildSdk));
            deviceLevelInfo.put("vm_memory", String.valueOf(memoryClass));
            deviceLevelInfo.put("large_memory", String.valueOf(largeMemoryClass));

            // Under the fallback table, 2000 MHz (2) + 3000 MB (2) + SDK 28 (2) + 192 MB VM class
            // (1) gives 7 points, which falls in the 0..8 range, so the level is 1.
            int deviceScore = DeviceUtil.getScore(totalMemory, cpuMaxHz, buildSdk, memoryClass, deviceLevelConfig);
            deviceLevelInfo.put("device_score", String.valueOf(deviceScore));

            deviceLevel = DeviceUtil.getDeviceLevel(deviceScore, deviceLevelConfig);
            deviceLevelInfo.put("device_level", String.valueOf(deviceLevel));

        } catch (Exception e) {
            // ignore
        }
        return deviceLevelInfo;
    }

    private static void log2HuaTuo(Context context, Map<String, String> map) {
        UmsAgentManager.umsAgentDebug(context, EVENT_ID_DEVICE_LEVEL, map);
    }

    private static void log2HuaTuo(Context context, String msg) {
        UmsAgentManager.umsAgentDebug(context, EVENT_ID_DEVICE_LEVEL, msg);
    }

    /**
     * Copies entries one by one and skips null entries; a null or empty source yields a new empty
     * map rather than null.
     */
    private static HashMap<String, String> mapClone(Map<String, String> source) {
        HashMap<String, String> map = new HashMap<>();

        if (source == null || source.isEmpty())
            return map;

        Set<Map.Entry<String, String>> entries = source.entrySet();
        for (Map.Entry<String, String> next : entries) {
            if (next != null) {
                map.put(next.getKey(), next.getValue());
            }
        }
        return map;
    }

    /**
     * Lazily computes the level on the first call and then serves the cached value; the map that
     * is built along the way is discarded.
     */
    public static int getDeviceLevel(Context context) {
        if (deviceLevel == -1) {
            getDeviceLevelInfo(context);
        }
        return deviceLevel;
    }

    /**
     * Recomputation happens only while the version is still "-1", which means only when loading
     * the config itself threw.
     */
    public static String getDeviceScoreVersion(Context context) {
        if ("-1".equals(deviceScoreVersion)) {
            getDeviceLevelInfo(context);
        }
        return deviceScoreVersion;
    }
}
