/*
 * Plain holder of playback pre-init values: plan and file ids, skin type, pattern, live type id,
 * mode and protocol. Each is set and read through accessors without checks.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class BigBackPreInitInfo {
    private String planId;
    private String fileId;
    private int skinType;
    private int pattern;
    private String liveTypeId;
    private int mode;
    /**
     * Reached through getProtocol and setProtocol, whose names differ from this field's.
     */
    private int protocolValue;

    public String getPlanId() {
        return planId;
    }

    public String getFileId() {
        return fileId;
    }

    public int getSkinType() {
        return skinType;
    }

    /**
     * Returns protocolValue, which is 0 until setProtocol is called.
     */
    public int getProtocol() {
        return protocolValue;
    }

    public int getPattern() {
        return pattern;
    }

    public String getLiveTypeId() {
        return liveTypeId;
    }

    public void setLiveTypeId(String liveTypeId) {
        this.liveTypeId = liveTypeId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setProtocol(int protocol) {
        this.protocolValue = protocol;
    }
}
