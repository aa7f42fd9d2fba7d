/*
 * Serializable settings bean for a PAG-animation switch, which starts true when constructed, plus
 * a user blacklist and a device-model blacklist, each kept as a single raw string. It mirrors
 * RedPagConfig field for field, with plain getters and setters only.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config;

import java.io.Serializable;

public class HandSpeedPagConfig implements Serializable {

    /**
     * 是否采用PAG动画,默认采用PAG动画
     */
    private boolean open = true;

    /**
     * Stored as one raw string; no splitting or parsing is done here.
     */
    private String blackList;
    private String deviceModelBlackList;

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
