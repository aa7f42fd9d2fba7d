/*
 * Holds the result of a device check as plain data: how many checks failed and a description of
 * them, plus the current value and a notice text for the OS version and for memory. It has no
 * logic of its own. The code that runs the check fills it through the setters, and a page reads it
 * back through the getters.
 */
package com.evrirex.parentsmeeting.modules.livepublic.entity;


/** 设备检测结果：不满足项的数量、说明，以及系统版本与内存两项的现状和提示 */
public class DeviceDetectionEntity {
    /**
     * Defaults to 0 until a caller sets it.
     */
    private int unMatchCount;
    private String unMatchDesc;
    private String versionCurrent;
    private String versionNotice;
    private String memoryCurrent;
    private String memoryNotice;

    public int getUnMatchCount() {
        return unMatchCount;
    }

    public void setUnMatchCount(int unMatchCount) {
        this.unMatchCount = unMatchCount;
    }

    public String getUnMatchDesc() {
        return unMatchDesc;
    }

    public void setUnMatchDesc(String unMatchDesc) {
        this.unMatchDesc = unMatchDesc;
    }

    public String getVersionCurrent() {
        return versionCurrent;
    }

    public void setVersionCurrent(String versionCurrent) {
        this.versionCurrent = versionCurrent;
    }

    public String getVersionNotice() {
        return versionNotice;
    }

    public void setVersionNotice(String versionNotice) {
        this.versionNotice = versionNotice;
    }

    public String getMemoryCurrent() {
        return memoryCurrent;
    }

    public void setMemoryCurrent(String memoryCurrent) {
        this.memoryCurrent = memoryCurrent;
    }

    public String getMemoryNotice() {
        return memoryNotice;
    }

    public void setMemoryNotice(String memoryNotice) {
        this.memoryNotice = memoryNotice;
    }
}
