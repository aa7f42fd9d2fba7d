/*
 * Routes junk, FPS and cold-start records through one path. It stamps the performance entity with
 * the record, user id, log id and client time, then uploads it on a thread pool.
 */
package com.xw.monitor.performance;

import android.util.Log;

import com.evrirex.lib.monitor.ThreadPool;
import com.xw.monitor.entity.performance.BaseDataEntity;
import com.xw.monitor.entity.performance.ColdStartupEntity;
import com.xw.monitor.entity.performance.FpsEntity;
import com.xw.monitor.entity.performance.JunkEntity;
import com.xw.monitor.entity.performance.PerformanceEntity;
import com.xw.monitor.track.MonitorHelperImpl;

public class PerformanceTrackUtil {
    public static void junkTrack(JunkEntity junkEntity) {
        innerTrack(junkEntity);
    }

    public static void fpsTrack(FpsEntity fpsEntity) {
        innerTrack(fpsEntity);
    }

    public static void coldStartupTrack(ColdStartupEntity coldStartupEntity){
        innerTrack(coldStartupEntity);
    }

    /**
     * An exception while filling the entity is only logged, and the entity is still uploaded with
     * whatever fields were set before the failure.
     */
    private static void innerTrack(BaseDataEntity baseDataEntity) {

        PerformanceEntity performance = BaseEntityHolder.getInstance().getPerformanceEntity();

        try{
            performance.setData(baseDataEntity);

            MonitorHelperImpl monitorHelper = BaseEntityHolder.getInstance().monitorHelperInfo;
            // When initMonitorHelper has not been called, this call does not set the user id or
            // loguniId.
            if (monitorHelper != null) {
                performance.setUser_id(monitorHelper.getUserInfoEntity().getUserId());
                performance.getSys().loguniId = monitorHelper.createLoguniId();
            }

            // 统一设置时间，相当于上传日期
            performance.setClient_time(String.valueOf(System.currentTimeMillis()));
        }catch (Exception e){
            Log.e("innerTrack", e.getMessage());
        }

        // The entity is turned into JSON when the task runs, not here, so it reflects its state at
        // that moment.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                PerformanceDataUpload.uploadPerformanceData(performance);
            }
        });
    }
}
