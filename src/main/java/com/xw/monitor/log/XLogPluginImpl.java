/*
 * Prepares log uploading when the monitor starts: it first stores application data in EntityUtil,
 * then creates the LOG SLS client, and XLogUpload later reads both.
 */
package com.xw.monitor.log;

import com.xw.common.EntityUtil;
import com.xw.common.IMonitorPlugin;
import com.xw.common.sls.ESlsClientType;
import com.xw.common.sls.MonitorConfig;
import com.xw.common.sls.SlsClientInstanceHolder;

public class XLogPluginImpl implements IMonitorPlugin {

    @Override
    public void initPlugin(MonitorConfig config) {
        // 初始化上传所需的实体数据
        EntityUtil.getInstance().setupApplication(config.getApplication());
        // 初始化SLS客户端
        SlsClientInstanceHolder.getInstance().initSlsClient(ESlsClientType.LOG, config);
    }
}
