/*
 * Contract for a monitoring plugin started from one MonitorConfig.
 */
package com.xw.common;

import com.xw.common.sls.MonitorConfig;

public interface IMonitorPlugin {

    /**
     * 监控统计初始化
     */
    void initPlugin(MonitorConfig monitorConfig);
}
