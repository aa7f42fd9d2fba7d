/*
 * Collects cold-start timestamps and reports them once, as durations measured from process
 * creation. Callers set the process and Application times directly, and setters that keep the
 * largest value record the frame and content times. uploadStartupTime sends a ColdStartupEntity
 * only if the start path matched StartPathHelper and all four timestamps are non-zero.
 */
package com.xw.monitor.performance.startup;

import com.xw.monitor.entity.performance.ColdStartupEntity;
import com.xw.monitor.performance.PerformanceTrackUtil;

public class TimeCollectionHelper {
    // 进程创建时间
    public long processCreateTime = 0L;
    // 进入Application的时间
    public long appEnterTimestamp = 0L;
    // 首帧渲染时间
    private long firstFrameDoneTimestamp = 0L;
    // 全部渲染时间
    private long contentRenderedTimestamp = 0L;
    // 是否已经上报过，保证只上报一次
    private boolean dataHasReport = false;

    private TimeCollectionHelper() {

    }

    private static class SingletonInstance {
        private static final TimeCollectionHelper INSTANCE = new TimeCollectionHelper();
    }

    public static TimeCollectionHelper getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * Keeping the maximum lets the last content render set the time; earlier or equal values,
     * including 0, are ignored.
     */
    public void setContentRenderedTimestamp(long contentRenderedTimestamp) {
        // 只保留较大的时间戳
        if (contentRenderedTimestamp > this.contentRenderedTimestamp) {
            this.contentRenderedTimestamp = contentRenderedTimestamp;
        }
    }

    public void setFirstFrameDoneTimestamp(long firstFrameDoneTimestamp) {
        if (firstFrameDoneTimestamp > this.firstFrameDoneTimestamp) {
            this.firstFrameDoneTimestamp = firstFrameDoneTimestamp;
        }
    }

    /**
     * 上传启动时间
     */
    public void uploadStartupTime() {
        // 只上报一次
        if (dataHasReport) {
            return;
        }

        // 校验路径合法性，看app是否走的正常流程
        if (!StartPathHelper.getInstance().isCurrentStartValid()) {
            return;
        }

        long appEnterTime = 0L;
        long firstFrameRenderedTime = 0L;
        long contentRenderedTime = 0L;

        boolean isTimeEffective;

        // Zero means a timestamp was never set. Any missing stamp cancels the report without
        // setting dataHasReport, so a later call can retry.
        if (processCreateTime == 0L) {
            isTimeEffective = false;
        } else if (appEnterTimestamp == 0L) {
            isTimeEffective = false;
        } else if (firstFrameDoneTimestamp == 0L) {
            isTimeEffective = false;
        } else if (contentRenderedTimestamp == 0L) {
            isTimeEffective = false;
        } else {
            isTimeEffective = true;
        }

        // Example: process 1000, app enter 1150, first frame 1800 and content 2300 give 150, 800
        // and 1300.
        appEnterTime = appEnterTimestamp - processCreateTime;
        firstFrameRenderedTime = firstFrameDoneTimestamp - processCreateTime;
        contentRenderedTime = contentRenderedTimestamp - processCreateTime;

        if (!isTimeEffective) {
            return;
        }

        ColdStartupEntity coldStartupEntity = new ColdStartupEntity();
        coldStartupEntity.setTimestamp(System.currentTimeMillis());
        // These int casts keep the value only while each difference fits in an int, below
        // 2,147,483,648.
        coldStartupEntity.setApp_entered_duration((int) appEnterTime);
        coldStartupEntity.setFirst_frame_rendered((int) firstFrameRenderedTime);
        coldStartupEntity.setContent_rendered((int) contentRenderedTime);

        // 设置上报标志
        dataHasReport = true;

        // 上报数据
        PerformanceTrackUtil.coldStartupTrack(coldStartupEntity);
    }
}
