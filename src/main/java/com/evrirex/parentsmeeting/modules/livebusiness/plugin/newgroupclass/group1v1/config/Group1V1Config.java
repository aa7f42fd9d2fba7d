/*
 * Holds the settings for the small-group interaction: an on/off switch that starts on, and user
 * and device-model blacklists kept as plain strings.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.config;

import java.io.Serializable;

/**
 * 小班涌现互动配置
 */
public class Group1V1Config implements Serializable {
    /**
     * 是否开启
     */
    private boolean open = true;
    /**
     * 用户黑名单
     */
    private String blackList;
    /**
     * 手机型号黑名单
     */
    private String deviceModelBlackList;

    /**
     * Returns true unless setOpen(false) has been called.
     */
    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getBlackList() {
        return blackList;
    }

    public void setBlackList(String blackList) {
        this.blackList = blackList;
    }

    public String getDeviceModelBlackList() {
        return deviceModelBlackList;
    }

    public void setDeviceModelBlackList(String deviceModelBlackList) {
        this.deviceModelBlackList = deviceModelBlackList;
    }
}
