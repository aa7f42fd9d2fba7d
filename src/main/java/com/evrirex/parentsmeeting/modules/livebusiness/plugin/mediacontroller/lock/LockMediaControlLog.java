/*
 * Writes log records about locking the playback seek bar. Three methods format one text line and
 * send it through a DLLoggerToDebug under the class tag. Two build key/value maps and send them
 * through a DLLogger under the liveback_timeerror event name. Each method sends nothing when the
 * logger is null and catches any exception, so a logging failure never reaches the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.lock;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 锁定seekbar 打点
 */
public class LockMediaControlLog {

    private static final String LIVE_BACK_TIME_ERROR_ = "liveback_timeerror";

    private static final String LOG_TAG = "LockMediaControlLog";

    public static final int TYPE_STATE_SWITCH = 13;

    public static final int TYPE_STATE_INIT = 12;

    public static final int TYPE_STATE_LOCK = 14;

    /**
     * 初始化seekBar 打点
     */
    public static void initSeek(DLLoggerToDebug logger, boolean lock, long duration, String planId) {
        if (logger != null) {
            try {
                String log = "";
                if (lock) {
                    // Only the locked case records the time and plan id. For example, lock=true,
                    // duration=300, planId="p1" logs "init seek bar need lock leftTime = 300
                    // planId = p1".
                    log = "init seek bar" + " " + "need lock" + " " + "leftTime = " + duration + " " + "planId = " + planId;
                } else {
                    log = "init seek bar" + " " + "don,t need lock ";
                }
                logger.d(LOG_TAG, log);
            } catch (Exception e) {
            }
        }
    }


    /**
     * 主次讲切换seekBar 切换
     *
     * @param logger
     * @param lock
     * @param isMainTeacher
     * @param planId
     */
    public static void switchLockOrUnLockSeekbar(DLLoggerToDebug logger, boolean lock, boolean isMainTeacher, String planId) {
        if (logger != null) {
            try {
                String log = " switch classMode , lock SeekBar = " + lock + " isMainClass = " + isMainTeacher + " planId = " + planId;
                logger.d(LOG_TAG, log);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 解锁 seekBar
     *
     * @param logger
     * @param planId
     */
    public static void unLockSeekbarByPlay(DLLoggerToDebug logger, String planId) {
        if (logger != null) {
            try {
                String log = " play complete and unlock " + " seekbar " + " planId = " + planId;
                logger.d(LOG_TAG, log);
            } catch (Exception e) {
            }
        }
    }


    /**
     * 锁定播放情况下 剩余时间为负
     */
    public static void liveBackTimeError(DLLogger logger, long curTime, long leftTime, long duration, long unLockTime) {
        if (logger != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("error");
                // The map gets fixed entries from these chained calls before the timing fields are
                // added.
                logHashMap.addStable("1").addSno("120").addUseMemMb();
                logHashMap.put("method", "liveBackTimeError");
                logHashMap.put("leftTime", String.valueOf(leftTime));
                logHashMap.put("curPos", String.valueOf(curTime));
                logHashMap.put("unLockedProgress", String.valueOf(unLockTime));
                logHashMap.put("duration", String.valueOf(duration));
                // The same map data goes out twice per call, once through each logger channel.
                logger.log2Huatuo(LIVE_BACK_TIME_ERROR_, logHashMap.getData());
                logger.log2SnoClick(LIVE_BACK_TIME_ERROR_, logHashMap.getData());
            } catch (Exception e) {
            }
        }
    }



    /**
     * 设置seekBar 跳过逻辑，
     *
     * @param logger
     * @param curPos         当前播放位置
     * @param unLockProgress 可以拖动的位置
     * @param leftTime       剩余秒数
     * @param duration       课程总时长
     */
    public static void liveBackPlaySkip(DLLogger logger, long curPos, long unLockProgress, long leftTime, long duration) {
        try {
            // This is a plain HashMap sent only to log2Huatuo, under the same event name as
            // liveBackTimeError, so the method field is what tells the two records apart.
            Map<String, String> logHashMap = new HashMap<>();
            logHashMap.put("method", "liveBackPlaySkip");
            logHashMap.put("curPos", String.valueOf(curPos));
            logHashMap.put("unLockedProgress", String.valueOf(unLockProgress));
            logHashMap.put("leftTime", String.valueOf(leftTime));
            logHashMap.put("duration", String.valueOf(duration));
            // Unlike the other methods, the map is built before the null check, so a null logger
            // still builds the map but sends nothing.
            if (logger != null) {
                logger.log2Huatuo(LIVE_BACK_TIME_ERROR_, logHashMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
