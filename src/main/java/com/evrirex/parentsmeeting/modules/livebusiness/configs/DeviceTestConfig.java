/*
 * A serializable settings object for the device check that runs before entering a live room. It
 * holds an on/off switch and two blacklist strings. This code only stores the strings and does not
 * parse them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.configs;

import java.io.Serializable;

/**
 * 进直播间前设备检查配置文件
 */

public class DeviceTestConfig implements Serializable {

    /**
     * 是否开启设备检查
     */
    private boolean open = true;
    /**
     * 黑名单
     */
    private String blackList;
    /**
     * 设备机型黑名单
     */
    private String deviceModelBlackList;

    public boolean isOpen() {
        return open;
    }

    /**
     * A new instance starts with the check on; only passing false turns it off.
     */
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
