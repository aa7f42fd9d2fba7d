/*
 * Starts exception tracking. It first hands the Application to EntityUtil so app details can be
 * filled, then registers an SLS client for EVENT logs built from the given config.
 */
package com.xw.exception;

import com.xw.common.EntityUtil;
import com.xw.common.IMonitorPlugin;
import com.xw.common.sls.ESlsClientType;
import com.xw.common.sls.MonitorConfig;
import com.xw.common.sls.SlsClientInstanceHolder;

public class XExceptionPluginImpl implements IMonitorPlugin {
    @Override
    public void initPlugin(MonitorConfig monitorConfig) {

        EntityUtil.getInstance().setupApplication(monitorConfig.getApplication());

        SlsClientInstanceHolder.getInstance().initSlsClient(ESlsClientType.EVENT, monitorConfig);
    }
}
