/*
 * Monitor plugin that sets up performance tracking. initPlugin registers the application, creates
 * the SLS client for performance data, prepares the performance entity and then starts Matrix, in
 * that order. initMonitorHelper separately stores the helper that PerformanceTrackUtil reads for
 * the user id and log id.
 */
package com.xw.monitor.performance;

import com.xw.common.EntityUtil;
import com.xw.common.IMonitorPlugin;
import com.xw.common.sls.ESlsClientType;
import com.xw.common.sls.MonitorConfig;
import com.xw.common.sls.SlsClientInstanceHolder;
import com.xw.monitor.track.MonitorHelperImpl;

/**
 * 性能相关信息
 * 包含：卡顿、帧率检测、冷启动时长等
 */
public class PerformancePluginImpl implements IMonitorPlugin {

    public void initMonitorHelper(MonitorHelperImpl monitorHelper) {
        BaseEntityHolder.getInstance().monitorHelperInfo = monitorHelper;
    }

    @Override
    public void initPlugin(MonitorConfig monitorConfig) {
        EntityUtil.getInstance().setupApplication(monitorConfig.getApplication());

        SlsClientInstanceHolder.getInstance().initSlsClient(ESlsClientType.PERFORMANCE, monitorConfig);

        BaseEntityHolder.getInstance().initPerformanceEntity(monitorConfig);

        // 初始化Matrix 卡顿检测
        SetupMatrixPlugin.getInstance().initMatrix(monitorConfig.getApplication());
    }

}
