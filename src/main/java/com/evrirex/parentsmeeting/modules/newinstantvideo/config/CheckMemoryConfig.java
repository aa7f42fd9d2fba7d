package com.evrirex.parentsmeeting.modules.newinstantvideo.config;

/**
 * Remote setting "orator_is_need_check_memory_config": whether free memory is checked before a
 * recording starts, and the students and device models for which the check is skipped (lists
 * as comma-separated text).
 */
public class CheckMemoryConfig {
    private boolean open;
    private String blackList;
    private String deviceModelBlackList;
    /** Free memory, in MB, needed to start recording. */
    private int minFreeMemory = 200;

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

    public int getMinFreeMemory() {
        return minFreeMemory;
    }

    public void setMinFreeMemory(int minFreeMemory) {
        this.minFreeMemory = minFreeMemory;
    }
}
