/*
 * Monitor plugin for business event tracking. initPlugin only registers the application with
 * EntityUtil, and initTrack passes the monitor helper on to XwxBizTrackInit.
 */
package com.xw.monitor.performance;

import com.xw.common.EntityUtil;
import com.xw.common.IMonitorPlugin;
import com.xw.common.sls.MonitorConfig;
import com.xw.monitor.track.MonitorHelperImpl;
import com.xw.monitor.track.XwxBizTrackInit;

/**
 * 数据埋点
 */
public class Track2PluginImpl implements IMonitorPlugin {

    @Override
    public void initPlugin(MonitorConfig monitorConfig) {
        EntityUtil.getInstance().setupApplication(monitorConfig.getApplication());
    }

    public void initTrack(MonitorHelperImpl monitorHelper) {
        XwxBizTrackInit.getInstance().initHelper(monitorHelper);
    }

}
