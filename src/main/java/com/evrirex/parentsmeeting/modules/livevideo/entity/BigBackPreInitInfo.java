package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class BigBackPreInitInfo {
    private String planId;
    private String fileId;
    private int skinType;
    private int pattern;
    private String liveTypeId;
    private int mode;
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

    public int getProtocol() {
        return protocolValue;
    }

    public int getPattern() {
        return pattern;
    }

    public String getLiveTypeId() {
        return liveTypeId;
    }

    public void setLiveTypeId(String p0) {
        this.liveTypeId = p0;
    }

    public void setMode(int p0) {
        this.mode = p0;
    }

    public void setPattern(int p0) {
        this.pattern = p0;
    }

    public void setPlanId(String p0) {
        this.planId = p0;
    }

    public void setSkinType(int p0) {
        this.skinType = p0;
    }

    public void setFileId(String p0) {
        this.fileId = p0;
    }

    public void setProtocol(int p0) {
        this.protocolValue = p0;
    }
}
