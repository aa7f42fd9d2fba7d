package com.evrirex.parentsmeeting.modules.newinstantvideo.config;

// @gen
public class CheckMemoryConfig {
    private boolean open;
    private boolean blackList;
    private boolean deviceModelBlackList;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean getBlackList() {
        return blackList;
    }

    public void setBlackList(boolean blackList) {
        this.blackList = blackList;
    }

    public boolean getDeviceModelBlackList() {
        return deviceModelBlackList;
    }

    public void setDeviceModelBlackList(boolean deviceModelBlackList) {
        this.deviceModelBlackList = deviceModelBlackList;
    }
}
