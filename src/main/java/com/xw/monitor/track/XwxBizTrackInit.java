/*
 * Entry point that holds the host-supplied helper and runs track plugins. initHelper stores the
 * helper in a static field that other classes read. bizTrackInit registers the log producer plugin
 * once, then initializes every registered plugin with the given config.
 */
package com.xw.monitor.track;

import java.util.ArrayList;

/**
 * 数据上报初始化
 */
public class XwxBizTrackInit {

    private XwxBizTrackInit() {
    }

    /**
     * Static so other classes read it directly; it stays null until initHelper runs.
     */
    public static MonitorHelperImpl monitorHelperInfo;//用户信息，是业务侧需要实现的接口
    private boolean openBizTrackLog = false;//设置日志上传开关，默认关闭
    private final ArrayList<BizTrackPlugin> pluginList = new ArrayList<>();//用来存放当前支持的埋点类型

    public static XwxBizTrackInit getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance {
        private static final XwxBizTrackInit INSTANCE = new XwxBizTrackInit();
    }

    /**
     * 初始化回调信息
     *
     * @param monitorHelperImpl
     */
    public void initHelper(MonitorHelperImpl monitorHelperImpl) {
        monitorHelperInfo = monitorHelperImpl;
    }

    /**
     * 数据上报初始化信息
     *
     * @param bizTrackConfig
     */
    public void bizTrackInit(XwxBizTrackConfig bizTrackConfig) {
        addPlugin(AliSlsInit.getInstance());
        commitPlugin(bizTrackConfig);
    }

    /**
     * 按照类型存放，已存在的不重复添加
     *
     * @param plugin
     */
    private void addPlugin(BizTrackPlugin plugin) {
        // contains relies on equals, and the plugins are singletons, so repeated bizTrackInit
        // calls keep one entry each. commitPlugin still reruns initPlugin on all of them every
        // time.
        if (pluginList.contains(plugin)) {
            return;
        }
        pluginList.add(plugin);
    }

    /**
     * 相关绑定的初始化
     *
     * @param bizTrackConfig
     */
    private void commitPlugin(XwxBizTrackConfig bizTrackConfig) {
        for (BizTrackPlugin bizTrackPlugin : pluginList) {
            bizTrackPlugin.initPlugin(bizTrackConfig);
        }
    }

    public boolean isOpenBizTrackLog() {
        return openBizTrackLog;
    }

    public void setOpenBizTrackLog(boolean openBizTrackLog) {
        this.openBizTrackLog = openBizTrackLog;
    }
}
